package org.skife.objectfilter;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.runtime.internal.CFlowStack;

/** Concrete singleton of the ControlFilterAccess aspect */
public class MyControlFilterAccess extends ControlFilterAccess {
  public static MyControlFilterAccess ajc$perSingletonInstance;
  /** Control flow stack checked around Filter.setSubject calls */
  public static CFlowStack ajc$cflowStack$0;
  /** Control flow stack checked around Filter.configure calls */
  public static CFlowStack ajc$cflowStack$1;

  static {
    // Both stacks are created here, before the singleton is built in the later static block.
    ajc$cflowStack$1 = new CFlowStack();
    ajc$cflowStack$0 = new CFlowStack();
  }

  /**
   * Throws NoAspectBoundException until static initialization has set the instance.
   */
  public static MyControlFilterAccess aspectOf() {
    if (ajc$perSingletonInstance == null) {
      throw new NoAspectBoundException();
    }
    else {
      return ajc$perSingletonInstance;
    }
  }

  /**
   * Reports whether the singleton has been created yet.
   */
  public static boolean hasAspect() {
    return ajc$perSingletonInstance != null;
  }

  static {
    ajc$postClinit();
  }

  private static void ajc$postClinit() {
    ajc$perSingletonInstance = new MyControlFilterAccess();
  }

}
