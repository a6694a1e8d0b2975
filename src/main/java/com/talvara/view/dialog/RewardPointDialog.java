/*
 * Lets the user reward 10, 20, 50 or a typed number of points out of a total passed in through the
 * arguments, then reports the choice to the host's listeners. The Builder writes that total under
 * "total_points", which getTotalPoints reads back. buildDialog wires a text watcher that keeps the
 * typed value within range and a radio listener that records the preset or switches to typed
 * input. The OK button sends selectedPoints (read from the text when typed input is active) to
 * every CommunityItemListener, and Cancel sends it to every CancelListener.
 */
package com.talvara.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.util.ToastUtil;
import com.fenvatec.library.view.dialog.base.BaseDialogFragment;
import com.fenvatec.library.view.dialog.base.DialogBuilder;
import com.talvara.R;
import com.talvara.listener.dialog.CancelListener;
import com.talvara.callback.event.CommunityItemListener;

import java.util.List;

public class RewardPointDialog extends BaseDialogFragment {

    /**
     * Stays 0 until a preset is checked or OK reads the typed value; with a total under 10 no
     * preset is checked at start, so OK can send 0 unless the user types a value.
     */
    private int selectedPoints = 0;
    private boolean customInput = false;

    int getTotalPoints() {
        // A missing key gives 0, which greys out and blocks all three presets and turns off the
        // upper clamp on typed input.
        return getArguments().getInt("total_points", 0);
    }


    @Override
    protected BaseDialogFragment.Builder buildDialog(BaseDialogFragment.Builder builder) {
        final int amount = getTotalPoints();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_reward_point_layout, null);
        TextView totalPointsTv = view.findViewById(R.id.dialog_total_points_text_view);
        totalPointsTv.setText(NumberUtil.formatNumber(amount));

        RadioGroup pointsGroup = view.findViewById(R.id.dialog_radio_group);
        final RadioButton points10RadioBtn = (AppCompatRadioButton) view.findViewById(R.id.dialog_input_points_10_radio_button);
        final RadioButton points20RadioBtn = (AppCompatRadioButton) view.findViewById(R.id.dialog_input_points_20_radio_button);
        final RadioButton points50RadioBtn = (AppCompatRadioButton) view.findViewById(R.id.dialog_input_points_50_radio_button);
        final EditText pointsInput = view.findViewById(R.id.dialog_input_points_edit_text);
        pointsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field is left as is, so the user can clear it before typing.
                if (TextUtil.isEmpty(s)) {
                    return;
                }

                int points = NumberUtil.parseInt(s.toString().trim());
                // Zero or a negative value is replaced with 1; setting the text runs this watcher
                // again, and 1 passes, so it stops there.
                if (points <= 0) {
                    pointsInput.setText("1");
                    ToastUtil.showShortToast("please reward at least 1 point, thanks!");
                } else {
                    Logger.info("afterTextChanged>>>points:" + points);
                    // The upper clamp applies only when a total exists: with a total of 35, typing
                    // 80 becomes the formatted 35; with a total of 0, any positive value stays.
                    if (points > amount && amount > 0) {
                        pointsInput.setText(NumberUtil.formatNumber(amount));
                    }
                }
            }
        });

        pointsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.dialog_input_points_10_radio_button:
                        selectedPoints = 10;
                        customInput = false;
                        pointsInput.setVisibility(View.GONE);
                        break;
                    case R.id.dialog_input_points_20_radio_button:
                        selectedPoints = 20;
                        customInput = false;
                        pointsInput.setVisibility(View.GONE);
                        break;
                    case R.id.dialog_input_points_50_radio_button:
                        selectedPoints = 50;
                        customInput = false;
                        pointsInput.setVisibility(View.GONE);
                        break;
                    // Choosing Other keeps selectedPoints from the last preset until OK reads the
                    // typed text instead.
                    case R.id.dialog_input_points_other_radio_button:
                        pointsInput.setVisibility(View.VISIBLE);
                        customInput = true;
                        break;
                }
            }
        });

        // Presets above the total cannot be tapped; for example, a total of 30 leaves 10 and 20
        // usable and blocks 50.
        points10RadioBtn.setClickable(amount >= 10);
        // The radio listener is already set, so checking this also sets selectedPoints to 10 and
        // hides the input; for a total under 10 nothing is checked.
        points10RadioBtn.setChecked(amount >= 10);

        points20RadioBtn.setClickable(amount >= 20);
        points50RadioBtn.setClickable(amount >= 50);

        // Usable presets use the darker 666666 text and blocked ones the lighter 999999.
        points10RadioBtn.setTextColor(amount >= 10 ? getResources().getColor(R.color.color_666666) : getResources().getColor(R.color.color_999999));
        points20RadioBtn.setTextColor(amount >= 20 ? getResources().getColor(R.color.color_666666) : getResources().getColor(R.color.color_999999));
        points50RadioBtn.setTextColor(amount >= 50 ? getResources().getColor(R.color.color_666666) : getResources().getColor(R.color.color_999999));

        builder.setView(view)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Going back to a preset clears customInput, so typed text is ignored
                        // then.
                        if (customInput) {
                            Editable spanned = pointsInput.getText();
                            int points = NumberUtil.parseInt(spanned.toString().trim());
                            selectedPoints = points;
                        }

                        for (CommunityItemListener listener : getPointsListeners()) {
                            listener.onPositiveButtonClicked(requestCode, selectedPoints);
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (CancelListener cancelListener : getCancelListeners()) {
                            // Cancel also passes the current selection, which may be a preset
                            // picked before cancelling.
                            cancelListener.onNegativeButtonClicked(requestCode, selectedPoints);
                        }
                    }
                });

        return super.buildDialog(builder);
    }

    protected List<CommunityItemListener> getPointsListeners() {
        return getListeners(CommunityItemListener.class);
    }

    protected List<CancelListener> getCancelListeners() {
        return getListeners(CancelListener.class);
    }

    /**
     * Entry point for the Builder, which carries the total into the fragment arguments.
     */
    public static RewardPointDialog.Builder create(Context context, FragmentManager manager) {
        return new RewardPointDialog.Builder(context, manager, RewardPointDialog.class);
    }

    public static class Builder extends DialogBuilder {

        private int totalPoints;

        @NonNull
        @Override
        protected DialogBuilder returnSelf() {
            // Both this and setTotalPoints hand back the same Builder through buildFragment.
            return buildFragment();
        }

        Builder(@NonNull Context context, @NonNull FragmentManager manager, @NonNull Class clazz) {
            super(context, manager, clazz);
        }

        public RewardPointDialog.Builder setTotalPoints(int amount) {
            totalPoints = amount;
            return buildFragment();
        }

        @NonNull
        @Override
        protected Bundle createArguments() {
            Bundle bundle = new Bundle();
            // This key must match the one getTotalPoints reads.
            bundle.putInt("total_points", totalPoints);
            return bundle;
        }

        @NonNull
        protected RewardPointDialog.Builder buildFragment() {
            return this;
        }
    }
}
