/*
 * Shows a dialog with six selectable image options, each with a caption, plus three buttons whose
 * click handling the caller supplies. The constructor inflates the layout and looks up every view
 * once. Tapping an image goes through one shared listener, which stores the image's position in
 * the public index field and swaps backgrounds so only the tapped image shows its pressed artwork.
 * Callers set the captions, can hide the sixth option or the neutral button, and attach the button
 * listeners; index stays -1 until an image is tapped.
 */
package com.jalravex.henanyupinhui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;

public class CreditDialog extends Dialog {
    /**
     * Selected option position: 0 to 5 for the twenty, forty, sixty, eighty, hundred and zero
     * images in that order. Only the image listener sets it, and nothing here sets it back to -1.
     */
    public int index = -1;
    private Context context;
    private View mDialogView;
    private Button btn_common_dialog_positive;
    private Button btn_common_dialog_neutral;
    private Button btn_common_dialog_negative;

    private TextView tv_twenty;
    private TextView tv_forty;
    private TextView tv_sixty;
    private TextView tv_eighty;
    private TextView tv_hundred;
    private TextView tv_zero;

    private ImageView img_twenty;
    private ImageView img_forty;
    private ImageView img_sixty;
    private ImageView img_eighty;
    private ImageView img_hundred;
    private ImageView img_zero;

    public CreditDialog(Context context) {
        // The theme is passed through the super call, so it is in place before setContentView. The
        // layout is inflated with a null parent, so no container supplies layout parameters for
        // its root.
        super(context, R.style.WeidianAlertDialogTheme);
        mDialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_credit, null);
        setContentView(mDialogView);
        this.context = context;

        // Every lookup expects dialog_credit to define these ids with these view types; if an id
        // is missing, findViewById returns null and the later calls on that field fail.
        tv_twenty = (TextView) mDialogView.findViewById(R.id.tv_twenty);
        tv_forty = (TextView) mDialogView.findViewById(R.id.tv_forty);
        tv_sixty = (TextView) mDialogView.findViewById(R.id.tv_sixty);
        tv_eighty = (TextView) mDialogView.findViewById(R.id.tv_eighty);
        tv_hundred = (TextView) mDialogView.findViewById(R.id.tv_hundred);
        tv_zero = (TextView) mDialogView.findViewById(R.id.tv_zero);

        btn_common_dialog_negative = (Button) mDialogView
                .findViewById(R.id.btn_common_dialog_negative);
        btn_common_dialog_neutral = (Button) mDialogView
                .findViewById(R.id.btn_common_dialog_neutral);
        btn_common_dialog_positive = (Button) mDialogView
                .findViewById(R.id.btn_common_dialog_positive);

        img_twenty = (ImageView) mDialogView.findViewById(R.id.img_twenty);
        img_forty = (ImageView) mDialogView.findViewById(R.id.img_forty);
        img_sixty = (ImageView) mDialogView.findViewById(R.id.img_sixty);
        img_eighty = (ImageView) mDialogView.findViewById(R.id.img_eighty);
        img_hundred = (ImageView) mDialogView.findViewById(R.id.img_hundred);
        img_zero = (ImageView) mDialogView.findViewById(R.id.img_zero);

        // The listener field is declared below the constructor, but field initializers run before
        // the constructor body, so it is already non-null here.
        img_twenty.setOnClickListener(listener);
        img_forty.setOnClickListener(listener);
        img_sixty.setOnClickListener(listener);
        img_eighty.setOnClickListener(listener);
        img_hundred.setOnClickListener(listener);
        img_zero.setOnClickListener(listener);
    }

    /**
     * One listener serves all six images. Each case records the position, resets every background,
     * then sets the tapped image's pressed artwork, so tapping forty and then hundred leaves only
     * hundred highlighted and index at 4.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // For example, tapping img_sixty sets index to 2, restores all six normal backgrounds,
            // then gives img_sixty its pressed background.
            switch (v.getId()) {
                case R.id.img_twenty:
                    index = 0;
                    resetAllShareIcon();
                    img_twenty
                            .setBackgroundResource(R.mipmap.ic_share_gold_twenty_pressed);
                    break;
                case R.id.img_forty:
                    index = 1;
                    resetAllShareIcon();
                    img_forty
                            .setBackgroundResource(R.mipmap.ic_share_gold_forty_pressed);
                    break;
                case R.id.img_sixty:
                    index = 2;
                    resetAllShareIcon();
                    img_sixty
                            .setBackgroundResource(R.mipmap.ic_share_gold_sixty_pressed);
                    break;
                case R.id.img_eighty:
                    index = 3;
                    resetAllShareIcon();
                    img_eighty
                            .setBackgroundResource(R.mipmap.ic_share_gold_eighty_pressed);
                    break;
                case R.id.img_hundred:
                    index = 4;
                    resetAllShareIcon();
                    img_hundred
                            .setBackgroundResource(R.mipmap.ic_share_gold_hundred_pressed);
                    break;
                case R.id.img_zero:
                    index = 5;
                    resetAllShareIcon();
                    img_zero
                            .setBackgroundResource(R.mipmap.ic_share_gold_zero_pressed);
                    break;
                // Only the six images use this listener, so any other id leaves index and the
                // icons unchanged.
                default:
                    break;
            }

        }

        // Restores the unpressed artwork on every image, including img_zero while it is hidden.
        private void resetAllShareIcon() {
            img_twenty
                    .setBackgroundResource(R.mipmap.ic_share_gold_twenty);
            img_forty
                    .setBackgroundResource(R.mipmap.ic_share_gold_forty);
            img_sixty
                    .setBackgroundResource(R.mipmap.ic_share_gold_sixty);
            img_eighty
                    .setBackgroundResource(R.mipmap.ic_share_gold_eighty);
            img_hundred
                    .setBackgroundResource(R.mipmap.ic_share_gold_hundred);
            img_zero
                    .setBackgroundResource(R.mipmap.ic_share_gold_zero);
        }

    };

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setNeuralButtonVisi(int visi) {
        btn_common_dialog_neutral.setVisibility(visi);
    }
    /**
     * Shows or hides the sixth option's caption and image together. Hiding does not clear index,
     * so an earlier selection of 5 is kept.
     */
    public void setZeroVisi(int visi) {
        tv_zero.setVisibility(visi);
        img_zero.setVisibility(visi);
    }

    public void setTwentyText(String str) {
        tv_twenty.setText(str);
    }
    public void setFortyText(String str) {
        tv_forty.setText(str);
    }
    public void setSixtyText(String str) {
        tv_sixty.setText(str);
    }
    public void setEightyText(String str) {
        tv_eighty.setText(str);
    }
    public void setHundredText(String str) {
        tv_hundred.setText(str);
    }
    public void setZeroText(String str) {
        tv_zero.setText(str);
    }

    /**
     * The three buttons have no click handling of their own. Only the listener passed here runs on
     * a tap, and the dialog is not dismissed unless that listener dismisses it.
     */
    public void setNegativeBtnListener(android.view.View.OnClickListener listener) {
        btn_common_dialog_negative.setOnClickListener(listener);
    }

    public void setPositiveBtnListener(android.view.View.OnClickListener listener) {
        btn_common_dialog_positive.setOnClickListener(listener);
    }

    public void setNeutralBtnListener(android.view.View.OnClickListener listener) {
        btn_common_dialog_neutral.setOnClickListener(listener);
    }

}
