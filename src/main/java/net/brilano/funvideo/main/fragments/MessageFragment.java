/*
 * Binds the message centre's list to a MessageAdapter and keeps it current. The view is filled
 * once, when created, from VideoManager's message centre; later changes arrive on the bus as
 * MessagesChangedEvent, which only redraws the adapter. The fragment is on the bus only between
 * onCreateView and onDestroyView, and it is the adapter's listener for row and name taps.
 */
package net.brilano.funvideo.main.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.india.joyshare.R;
import com.zenjoy.events.Bus;

import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.data.VideoManager;
import net.brilano.funvideo.data.events.MessagesChangedEvent;
import net.brilano.funvideo.main.adapters.MessageAdapter;
import net.brilano.funvideo.messaging.bean.Message;
import net.brilano.funvideo.relationship.UserProfileActivity;
import net.brilano.funvideo.tracking.notification.NotificationEvents;

/**
 * The message centre: the stored messages, newest first, with a dot on the unread ones. A tap
 * marks the message read and runs its action; a tap on the name opens the profile of the user who
 * caused the message.
 */
public class MessageFragment extends Fragment implements MessageAdapter.MessageActionListener {

    private MessageAdapter adapter;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_fragment, container, false);
        adapter = new MessageAdapter(getContext());
        // The list is handed over once here; later refreshes only call notifyDataSetChanged and
        // never call setMessages again.
        adapter.setMessages(VideoManager.getInstance().getMessageCenter().getMessages());
        adapter.setListener(this);
        ((ListView) view.findViewById(R.id.message_list)).setAdapter(adapter);
        // Registered only after adapter is set, because the event handler uses adapter.
        Bus.register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onCreateView, so no event reaches the fragment while it has
        // no view.
        Bus.unregister(this);
        super.onDestroyView();
    }

    /**
     * Sent by MessageCenter after every change to the messages or their read state.
     */
    public void onEventMainThread(MessagesChangedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageClick(Message message) {
        NotificationEvents.trackMsgClicked();
        message.action(getActivity(), "MessageCenter");
    }

    @Override
    public void onNameClick(Message message) {
        // A message without a trigger URI has no user to open, so the tap falls back to the
        // message's own action.
        if (TextUtils.isEmpty(message.getTriggerUri())) {
            onMessageClick(message);
            return;
        }
        // Builds a profile with only its URI set and opens it.
        UserProfile2 profile = new UserProfile2();
        profile.setUri(message.getTriggerUri());
        UserProfileActivity.startFromProfile(getActivity(), profile, "MessageCenter");
    }
}
