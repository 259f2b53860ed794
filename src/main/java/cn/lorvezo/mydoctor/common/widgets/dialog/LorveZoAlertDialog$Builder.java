package cn.lorvezo.mydoctor.common.widgets.dialog;

/**
 * The dialog keeps this builder and reads its fields only in onViewCreated, so changes made before
 * the view exists still apply. A null or empty text leaves its view hidden.
 */
public class LorveZoAlertDialog$Builder {

    String title;
    String message;
    String button1Text;
    String button2Text;
    LorveZoAlertDialog$DialogButtonClickListener button1Listener;
    LorveZoAlertDialog$DialogButtonClickListener button2Listener;
    boolean singleButton;

    public LorveZoAlertDialog$Builder setTitle(String title) {
        this.title = title;
        return this;
    }

    public LorveZoAlertDialog$Builder setMessage(String message) {
        this.message = message;
        return this;
    }

    public LorveZoAlertDialog$Builder setButton1(String text, LorveZoAlertDialog$DialogButtonClickListener listener) {
        this.button1Text = text;
        this.button1Listener = listener;
        return this;
    }

    public LorveZoAlertDialog$Builder setButton2(String text, LorveZoAlertDialog$DialogButtonClickListener listener) {
        this.button2Text = text;
        this.button2Listener = listener;
        return this;
    }

    public LorveZoAlertDialog$Builder setSingleButton(boolean single) {
        this.singleButton = single;
        return this;
    }

    public LorveZoAlertDialog build() {
        LorveZoAlertDialog dialog = LorveZoAlertDialog.newInstance();
        dialog.setBuilder(this);
        return dialog;
    }

}
