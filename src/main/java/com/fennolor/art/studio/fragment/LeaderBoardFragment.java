/*
 * Shows users from the users node ranked by score, highest first, with the rank taken from the row
 * position and the signed-in user's name in bold. The users list is owned here and read directly
 * by the adapter. refresh replaces it from the database, while updateRank changes it locally with
 * no database write, and both end in sortAndShow, which sorts and redraws.
 */
package com.fennolor.art.studio.fragment;

import android.graphics.Typeface;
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
import com.fennolor.art.studio.i.LeaderBoardBinding;
import com.fennolor.art.studio.social.model.User;
import com.fennolor.art.studio.time.SessionState;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Users ranked by score, highest first; the signed-in user's row is bold. */
public class LeaderBoardFragment extends Fragment {

    /**
     * Changed only by the refresh callback and updateRank; the adapter reads it without a copy.
     */
    private final List<User> users = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_leader_board, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            User user = users.get(position);
            boolean isMe = isCurrentUser(user);
            ((TextView) holder.itemView.findViewById(R.id.txt_leader_board_rank)).setText(String.valueOf(position + 1));
            TextView name = holder.itemView.findViewById(R.id.txt_leader_board_name);
            name.setText(user.getDisplayName());
            // The typeface is set both ways because a recycled row may still be bold from another
            // user.
            name.setTypeface(null, isMe ? Typeface.BOLD : Typeface.NORMAL);
            ((TextView) holder.itemView.findViewById(R.id.txt_leader_board_score)).setText(String.valueOf(user.score));
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    };

    private static boolean isCurrentUser(User user) {
        // False when nobody is signed in, so then no row is bold.
        return SessionState.currentUser != null && SessionState.currentUser.userId.equals(user.userId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_leader_board, container, false);
        LeaderBoardBinding binding = new LeaderBoardBinding(null, root);
        binding.rcvLeaderBoardList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.rcvLeaderBoardList.setAdapter(adapter);
        refresh();
        return root;
    }

    private void sortAndShow() {
        Collections.sort(users, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                // Arguments are reversed for descending order, e.g. scores 5, 12, 8 become 12, 8,
                // 5.
                return Integer.compare(b.score, a.score);
            }
        });
        adapter.notifyDataSetChanged();
    }

    /** Reloads the users from the database. */
    public void refresh() {
        // orderByChild delivers children in ascending score, so the descending sort in sortAndShow
        // is still needed.
        FirebaseDatabase.getInstance().getReference("users").orderByChild("score")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Cleared inside the callback, so the old rows stay on screen until new
                        // data arrives.
                        users.clear();
                        for (DataSnapshot child : snapshot.getChildren()) {
                            User user = child.getValue(User.class);
                            if (user != null) {
                                users.add(user);
                            }
                        }
                        sortAndShow();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
    }

    /** Gives the signed-in user the new score and moves their row to its rank. */
    public void updateRank(int score) {
        if (SessionState.currentUser == null) {
            return;
        }
        // The session user object itself gets the score, so other readers of SessionState see it
        // too.
        SessionState.currentUser.score = score;
        User me = null;
        // With no break, the last row matching the signed-in id is the one updated.
        for (User user : users) {
            if (isCurrentUser(user)) {
                me = user;
            }
        }
        if (me == null) {
            // When the user is not listed yet, e.g. before the first refresh returns, the session
            // object itself is added.
            users.add(SessionState.currentUser);
        } else {
            me.score = score;
        }
        sortAndShow();
    }

    public void handleBack() {
        // Does nothing when the host is not MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).selectHomeTab();
        }
    }
}
