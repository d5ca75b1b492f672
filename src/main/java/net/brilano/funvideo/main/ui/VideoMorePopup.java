/*
 * Builds a fixed-width popup menu of video actions (report abuse, delete, share, download, copy)
 * and forwards each row's tap to one MoreActionListener. The constructor inflates and wires
 * everything at once, relabelling the download row from the video's display type. Callers then
 * toggle row visibility, set the listener and show the popup anchored to a view. Taps made before
 * a listener is set are ignored.
 */
package net.brilano.funvideo.main.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.india.joyshare.R;

import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.utils.DisplayUtils;

public class VideoMorePopup {

    private Context context;
    private Video2 video;
    private PopupWindow popupWindow;
    private LinearLayout reportAbuseView;
    private LinearLayout deleteView;
    private LinearLayout shareView;
    private LinearLayout downloadView;
    private LinearLayout copyView;


    /**
     * Callbacks for the five rows, each fired on a tap. No click handler dismisses the popup, so a
     * listener that wants it closed must call dismiss itself.
     */
    public interface MoreActionListener {
        void onReportAbuse();
        void onDelete();
        void onShare();
        void onDownload();
        void onCopy();
    }

    /**
     * Null until setListener is called. Every click handler checks it, so it may be set or
     * replaced at any time after construction.
     */
    private MoreActionListener listener;

    public VideoMorePopup(Context context, Video2 video) {
        this.context = context;
        this.video = video;

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's own layout params are ignored and the popup
        // window decides the size.
        View contentView = inflater.inflate(R.layout.more_popup_window, null, false);

        popupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The width is fixed at 213dp converted to pixels, replacing the WRAP_CONTENT width passed
        // above, while the height stays wrap-content.
        popupWindow.setWidth(DisplayUtils.dpToPx(213.0F));
        // A focusable window with a non-null transparent background takes key events and can be
        // closed by an outside touch or the back key without drawing a frame of its own.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        reportAbuseView = contentView.findViewById(R.id.report_abuse);
        deleteView = contentView.findViewById(R.id.delete);
        shareView = contentView.findViewById(R.id.share);
        downloadView = contentView.findViewById(R.id.download);
        copyView = contentView.findViewById(R.id.operator_copy);

        // For text posts the download row is shown as a copy action with the copy icon, but its
        // tap still reaches onDownload, not onCopy.
        if ("text".equalsIgnoreCase(video.getDisplayType())) {
            TextView downloadText = downloadView.findViewById(R.id.download_textview);
            downloadText.setText(R.string.copy);

            ImageView downloadImage = downloadView.findViewById(R.id.download_image);
            downloadImage.setImageResource(R.drawable.ic_copy_popup);
        }

        // For photos only the label changes to save, and the icon stays as laid out.
        if ("photo".equalsIgnoreCase(video.getDisplayType())) {
            TextView downloadText = downloadView.findViewById(R.id.download_textview);
            downloadText.setText(R.string.save);
        }

        reportAbuseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReportAbuse();
                }
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShare();
                }
            }
        });
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownload();
                }
            }
        });
        copyView.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCopy();
                }
            }
        });
    }

    public void setReportAbuseVisibility(int visibility) {
        reportAbuseView.setVisibility(visibility);
    }

    public void setDeleteVisibility(int visibility) {
        deleteView.setVisibility(visibility);
    }

    public void showAsDropDown(View viewToDropDown) {
        // The y offset of minus the anchor's height lifts the popup by that height, so its top
        // lines up with the anchor's top and it covers the anchor rather than hanging below it.
        popupWindow.showAsDropDown(viewToDropDown, 0, -viewToDropDown.getHeight());
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        // Guarded for null, though the constructor always creates the window through initViews.
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    public void setListener(MoreActionListener listener) {
        this.listener = listener;
    }

    public void showAsRightDropDown(View viewToDropDown) {
        // Uses the same vertical overlap as showAsDropDown, but shifts the popup right by the
        // anchor's getRight value, which is its right edge in its parent's coordinates.
        popupWindow.showAsDropDown(viewToDropDown, viewToDropDown.getRight(), -viewToDropDown.getHeight());
    }
}
