/*
 * Shows an abuse-report dialog for a video, with a radio group of reasons. The confirm button
 * stays disabled and grey until a reason is checked. Confirming submits a claim with the signed-in
 * profile uri, the video uri and the chosen reason code, then shows a toast. The radio listener
 * and both buttons share the dialog and reason fields, so one instance holds the state of the last
 * dialog it showed.
 */
package net.brilano.funvideo.preview;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.india.joyshare.R;

import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.preview.activities.VideoPreviewActivityNew;
import net.brilano.funvideo.preview.request.ClaimSubmitter;
import net.brilano.funvideo.utils.feedback.ToastUtils;

public class ReportDialog {

    /**
     * Assigned in show() after create(). The radio listener reads it to reach the confirm button.
     */
    private AlertDialog dialog;

    /**
     * The reason code sent with the claim. It is null until a radio is checked and is reset to
     * empty on cancel.
     */
    private String reason;

    public void show(final Activity activity, final Video2 video) {
        View reportView = LayoutInflater.from(activity).inflate(R.layout.video_preview_abuse, null);
        RadioGroup abuseRadioGroup = reportView.findViewById(R.id.abuse_radio_group);
        // Checking any radio enables confirm and gives it the positive color. This listener reads
        // the dialog field, which is set before the user sees the dialog.
        abuseRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (okButton != null) {
                    okButton.setEnabled(true);
                    okButton.setTextColor(activity.getResources().getColor(R.color.dialog_positive_button_color));
                }
                // Maps each radio id to the reason code the claim carries. An id not listed here
                // leaves the previous reason in place.
                switch (checkedId) {
                    case R.id.sexual:
                        reason = "sexual";
                        break;
                    case R.id.violent:
                        reason = "violent/repulsive";
                        break;
                    case R.id.hateful:
                        reason = "hateful-abusive";
                        break;
                    case R.id.harmful:
                        reason = "harmful-dangerous-acts";
                        break;
                    case R.id.child:
                        reason = "child-abuse";
                        break;
                    case R.id.spam:
                        reason = "spam/misleading";
                        break;
                    case R.id.infringes:
                        reason = "infringes-my-rights";
                        break;
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        builder.setTitle(R.string.video_preview_report);
        builder.setView(reportView);

        builder.setNegativeButton(R.string.video_preview_report_abuse_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                reason = "";
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.video_preview_report_abuse_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With a null video nothing is submitted, while the dismiss and toast below run
                // either way.
                if (video != null) {
                    String profileUri = "";
                    // Without a profile, the claim carries an empty profile uri.
                    if (SessionManager.getInstance().hasProfile()) {
                        profileUri = SessionManager.getInstance().getSession().getProfile().getUri();
                    }
                    String videoUri = video.getUri();
                    // Only the constructor is called, and the instance is not kept.
                    new ClaimSubmitter(profileUri, videoUri, reason);
                    // Only when hosted by VideoPreviewActivityNew is the activity finished after
                    // reporting. Other hosts stay open.
                    if (activity instanceof VideoPreviewActivityNew) {
                        activity.finish();
                    }
                }
                dialog.dismiss();
                ToastUtils.showToast(R.string.video_preview_report_abuse_sent);
            }
        });

        // Buttons are looked up only after show(), once the dialog has created them. The null
        // checks cover a button that is absent.
        dialog = builder.create();
        dialog.show();
        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancelButton != null) {
            cancelButton.setTextColor(activity.getResources().getColor(R.color.primary_dark_color));
        }

        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (okButton != null) {
            // Confirm starts disabled with the negative color until the radio listener enables it.
            okButton.setEnabled(false);
            okButton.setTextColor(activity.getResources().getColor(R.color.dialog_negative_button_color));
        }

    }
}
