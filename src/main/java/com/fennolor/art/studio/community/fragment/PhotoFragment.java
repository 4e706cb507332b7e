/*
 * Collects a display name and an optional avatar, then passes them to ProfileUploader.registerUser
 * while the activity shows progress. The avatar comes back through onActivityResult after
 * MainActivity opens the gallery with PICK_AVATAR. On success the fragment removes itself and
 * calls onDone. Cancel or back removes it and calls onCancel. A failed upload keeps it open so the
 * user can try again. The host is cast to MainActivity for picking, progress and notifications, so
 * it must be one.
 */
package com.fennolor.art.studio.community.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.activity.MainActivity;
import com.fennolor.art.studio.community.helper.ProfileUploader;
import com.fennolor.art.studio.utils.CommonUtils;

/** Register screen: a display name (required) and an optional avatar create the user's profile. */
public class PhotoFragment extends Fragment {

    /**
     * Request code that routes the gallery result back to this screen.
     */
    public static final int PICK_AVATAR = 7301;

    /**
     * Set only through newInstance and not stored in the arguments, so a recreated fragment has
     * none; every use checks for null.
     */
    private Callback callback;
    private EditText nameInput;
    private ImageView avatarView;
    private Uri avatarUri;

    public interface Callback {
        void onDone();

        void onCancel();
    }

    public static PhotoFragment newInstance(Callback callback) {
        PhotoFragment fragment = new PhotoFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_register, container, false);
        nameInput = root.findViewById(R.id.edt_register_display_name);
        avatarView = root.findViewById(R.id.imv_register_avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).pickImageFromGallery(PICK_AVATAR);
            }
        });
        root.findViewById(R.id.btn_register_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        root.findViewById(R.id.btn_register_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The uri is kept only after a successful pick that passes validateImageUri; otherwise any
        // earlier avatar stays.
        if (requestCode == PICK_AVATAR && resultCode == Activity.RESULT_OK && data != null
                && CommonUtils.validateImageUri(data.getData(), getActivity())) {
            avatarUri = data.getData();
            avatarView.setImageURI(avatarUri);
        }
    }

    private void register() {
        // Clears the error from an earlier attempt.
        nameInput.setError(null);
        // The name is trimmed, so a name of only spaces counts as empty.
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameInput.setError(getString(R.string.error_field_required));
            nameInput.requestFocus();
            return;
        }
        final MainActivity activity = (MainActivity) getActivity();
        activity.showProgress();
        // avatarUri is still null when no picture was chosen.
        ProfileUploader.registerUser(activity, name, avatarUri, new ProfileUploader.ProfileUploadCallback() {
            @Override
            public void onSuccess() {
                activity.hideProgress();
                activity.saveNotifications();
                // The fragment is removed before the callback runs.
                close();
                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            public void onFailure() {
                activity.hideProgress();
                // The screen stays open with its input, so tapping done again retries.
                Toast.makeText(activity, "Upload Failed. Please try again", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void close() {
        CommonUtils.hideKeyboard(getActivity());
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /** Back or cancel: closes without saving. */
    public void handleBack() {
        // Does nothing once the fragment is detached, so repeated back presses call onCancel only
        // once.
        if (isAdded()) {
            close();
            if (callback != null) {
                callback.onCancel();
            }
        }
    }
}
