package app.quanorex;

import com.torderen.fileshare.bean.DragAction;
import com.lorvalix.databus.proto.ShareProto;

/**
 * Each array is indexed by a constant's ordinal and holds 1–3 for the listed constants. Every
 * other slot is 0.
 */
public abstract class EnumSwitchMaps {
  public static final int[] $SwitchMap$com$ucar$databus$proto$ShareProto$Action;
  public static final int[] $SwitchMap$com$ucar$databus$proto$ShareProto$Status;
  public static final int[] $SwitchMap$com$ucar$databus$proto$ShareProto$Step;
  public static final int[] $SwitchMap$com$torderen$fileshare$bean$DragAction;

  static {
    // Sized from values(), so every ordinal at runtime is in range.
    int[] actionMap = new int[ShareProto.Action.values().length];
    // Each lookup catches NoSuchFieldError. If a constant is absent from the enum at runtime, its
    // slot stays 0 and class initialization still succeeds.
    try {
      actionMap[ShareProto.Action.SEND_CANCEL.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      actionMap[ShareProto.Action.REC_CANCEL.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      actionMap[ShareProto.Action.TIMEOUT_CANCEL.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$ucar$databus$proto$ShareProto$Action = actionMap;
    int[] statusMap = new int[ShareProto.Status.values().length];
    try {
      statusMap[ShareProto.Status.STATUS_IDLE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      statusMap[ShareProto.Status.STATUS_SPACE_NOT_ENOUGH.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      statusMap[ShareProto.Status.STATUS_BUSY.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$ucar$databus$proto$ShareProto$Status = statusMap;
    int[] stepMap = new int[ShareProto.Step.values().length];
    try {
      stepMap[ShareProto.Step.PREPARE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      stepMap[ShareProto.Step.TRANSFERRING.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      stepMap[ShareProto.Step.TRANSFERRED.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$ucar$databus$proto$ShareProto$Step = stepMap;
    int[] dragActionMap = new int[DragAction.values().length];
    try {
      dragActionMap[DragAction.ACTION_CANCEL.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      dragActionMap[DragAction.ACTION_STARTED.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      dragActionMap[DragAction.ACTION_DROPPED.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$torderen$fileshare$bean$DragAction = dragActionMap;
  }
}
