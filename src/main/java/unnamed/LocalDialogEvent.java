package unnamed;

/**
 * Posted on EventBus to ask the screen in front to show a local dialog.
 */
public class LocalDialogEvent {

    private final DialogInfo dialogInfo;

    public LocalDialogEvent(DialogInfo dialogInfo) {
        this.dialogInfo = dialogInfo;
    }

    public DialogInfo getDialogInfo() {
        return dialogInfo;
    }

    public static class DialogInfo {
    }
}
