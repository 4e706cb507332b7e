/*
 * Loads the signed-in user's notifications once from users/<userId>/notificationsList, sorts them
 * by dateTime with the newest first and shows each as a text line with a relative time. While
 * loading the progress bar shows; show() hides it and toggles the empty panel after success, after
 * a cancelled read and when nobody is signed in. describe is public and also builds the profile
 * screen's pending line. newInstance sets clearPending, which onCreateView reads.
 */
package com.fennolor.art.studio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.activity.MainActivity;
import com.fennolor.art.studio.i.NotificationBinding;
import com.fennolor.art.studio.social.model.Notification;
import com.fennolor.art.studio.time.DateFormatter;
import com.fennolor.art.studio.time.SessionState;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The signed-in user's notifications, newest first; an empty panel when there are none. */
public class NotificationFragment extends Fragment {

    /**
     * Shared with the adapter and refilled by each load.
     */
    private final List<Notification> notifications = new ArrayList<>();
    private NotificationBinding binding;
    /**
     * Set only through newInstance; it is not in the arguments Bundle, so an instance the system
     * re-creates has false.
     */
    private boolean clearPending;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_notification, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Notification notification = notifications.get(position);
            ((TextView) holder.itemView.findViewById(R.id.txt_notification_message)).setText(describe(notification));
            ((TextView) holder.itemView.findViewById(R.id.txt_notification_time))
                    .setText(DateFormatter.formatRelativeTime(holder.itemView.getContext(), notification.getDateTime()));
        }

        @Override
        public int getItemCount() {
            return notifications.size();
        }
    };

    /** With clearPending, opening hands SessionState.pendingNotification to the profile. */
    public static NotificationFragment newInstance(boolean clearPending) {
        NotificationFragment fragment = new NotificationFragment();
        fragment.clearPending = clearPending;
        return fragment;
    }

    /** The notification's message, or who did what when it has none. */
    public static String describe(Notification notification) {
        // A non-empty message beats the type text, so a comment notification, whose message is the
        // comment text, shows that text.
        if (notification.message != null && !notification.message.equals("")) {
            return notification.message;
        }
        // With no name the text starts with Someone, e.g. TYPE_FOLLOW gives "Someone followed
        // you".
        String who = notification.displayName != null ? notification.displayName : "Someone";
        switch (notification.type) {
            case Notification.TYPE_LIKE:
                return who + " liked your post";
            case Notification.TYPE_COMMENT:
                return who + " commented on your post";
            case Notification.TYPE_FOLLOW:
                return who + " followed you";
            case Notification.TYPE_HAHA:
                return who + " laughed at your post";
            default:
                // An unknown type shows only the name.
                return who;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notification, container, false);
        binding = new NotificationBinding(null, root);
        binding.rcvSocialListNotification.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.rcvSocialListNotification.setAdapter(adapter);
        binding.menuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        // Asks the host to clear the pending notification, only when hosted by MainActivity.
        if (clearPending && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).clearPendingNotification();
        }
        load();
        return root;
    }

    private void load() {
        // With nobody signed in there is nothing to read; show() then displays the empty panel.
        if (SessionState.currentUser == null) {
            show();
            return;
        }
        binding.pgbNotification.setVisibility(View.VISIBLE);
        FirebaseDatabase.getInstance().getReference("users").child(SessionState.currentUser.userId)
                .child("notificationsList").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Cleared inside the callback, so earlier rows stay until the new data is
                        // in.
                        notifications.clear();
                        for (DataSnapshot child : snapshot.getChildren()) {
                            Notification notification = child.getValue(Notification.class);
                            if (notification != null) {
                                notifications.add(notification);
                            }
                        }
                        Collections.sort(notifications, new Comparator<Notification>() {
                            @Override
                            public int compare(Notification a, Notification b) {
                                // Arguments are reversed so the newest time comes first.
                                return Long.compare(b.getDateTime(), a.getDateTime());
                            }
                        });
                        show();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // A cancelled read still ends the loading state; the list keeps what it
                        // had, empty on a first load.
                        show();
                    }
                });
    }

    private void show() {
        binding.pgbNotification.setVisibility(View.GONE);
        // The empty panel shows exactly when the list has no entries.
        binding.rltSocialListUserNoData.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public void handleBack() {
        // isAdded guards a back press after removal, when getActivity would return null.
        if (isAdded()) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
