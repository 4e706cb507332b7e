/*
 * Lets the signed-in user edit their display name, gender and avatar, writing the changes straight
 * into SessionState.currentUser. Tapping the avatar picks an image under REQUEST_PICK, which is
 * validated and sent to a square crop under REQUEST_CROP; the cropped URI becomes
 * selectedImageUri. On done, a new avatar starts an asynchronous upload; otherwise a changed name
 * or gender is saved with updateProfile, and unchanged input closes without saving. The done and
 * back paths close through notifyResult, which reports whether anything changed and then removes
 * the fragment.
 */
package com.fennolor.art.studio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.activity.MainActivity;
import com.fennolor.art.studio.community.adapter.SimpleSpinnerAdapter;
import com.fennolor.art.studio.community.helper.ProfileUploader;
import com.fennolor.art.studio.time.SessionState;
import com.fennolor.art.studio.utils.CommonUtils;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditProfileFragment extends Fragment {

    private FragmentActivity activity;
    private EditText displayNameInput;
    private ResultCallback callback;
    private ImageView avatarView;
    /**
     * Set only after a successful crop; when non-null, done uploads the avatar along with the
     * other fields.
     */
    private Uri selectedImageUri;

    public EditProfileFragment() {
    }

    public interface ResultCallback {
        void onResult(boolean changed);
    }

    /**
     * The callback runs before the fragment is removed. The return value comes from closeFragment,
     * which returns true.
     */
    private boolean notifyResult(boolean changed) {
        if (callback != null) {
            callback.onResult(changed);
        }

        return closeFragment();
    }

    /**
     * Each crop overwrites the same cache file, "cropped", at a 1:1 aspect; the result returns to
     * onActivityResult under Crop.REQUEST_CROP.
     */
    private void startCrop(Uri uri) {
        File cacheDir = activity.getCacheDir();
        File croppedFile = new File(cacheDir, "cropped");
        Uri croppedImage = Uri.fromFile(croppedFile);

        Intent cropIntent = new Intent();
        cropIntent.setData(uri);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, croppedImage);
        cropIntent.putExtra("aspect_x", 1);
        cropIntent.putExtra("aspect_y", 1);
        // The explicit class sends the intent to the crop library's activity instead of resolving
        // it by action.
        cropIntent.setClass(activity, CropImageActivity.class);
        startActivityForResult(cropIntent, Crop.REQUEST_CROP);
    }

    /**
     * Maps the spinner position to the stored code: 0 (Male) to 1 and 1 (Female) to 2. Position 2,
     * the "Gender" placeholder, leaves the current value untouched.
     */
    private void setGender(int pos){
        if (pos == 0) {
            SessionState.currentUser.gender = 1;
        } else if (pos == 1) {
            SessionState.currentUser.gender = 2;
        }
    }

    /**
     * Clearing the image first forces a reload, because every crop writes the same file URI and
     * ImageView does not refresh when given an equal URI again. A cancelled crop matches neither
     * branch and keeps the previous selection.
     */
    private void onCropResult(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            selectedImageUri = Crop.getOutput(result);
            avatarView.setImageURI(null);
            avatarView.setImageURI(selectedImageUri);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(activity, "Cannot crop image", Toast.LENGTH_SHORT).show();
        }
    }

    public static EditProfileFragment newInstance(int layoutID) {
        Bundle args = new Bundle();
        args.putSerializable("layoutid", layoutID);
        EditProfileFragment fragment = new EditProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked URI that fails validation is dropped silently, and no crop starts.
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            Uri selectedImage = data.getData();
            if (CommonUtils.validateImageUri(selectedImage, activity)) startCrop(selectedImage);
        } else if (requestCode == Crop.REQUEST_CROP) {
            onCropResult(resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_profile_edit, container, false);
        this.activity = getActivity();

        String avatarUrl = SessionState.currentUser.avatarUrl;

        // Without a URL, the avatar image from the layout stays as it is.
        if (avatarUrl != null && !avatarUrl.equals("")) {
            ImageView imvAvatar = layout.findViewById(R.id.imv_profile_edit_avatar);
            RequestCreator builder = Picasso.with(getActivity()).load(SessionState.currentUser.avatarUrl);
            builder.placeholder(R.color.place_holder_even);
            builder.error(R.color.place_holder_even);
            builder.noFade();
            builder.into(imvAvatar);
        }


        displayNameInput = layout.findViewById(R.id.edt_profile_edit_display_name);

        if (SessionState.currentUser.getDisplayName() != null)
            displayNameInput.setText(SessionState.currentUser.getDisplayName());
        final Spinner genderSpinner = layout.findViewById(R.id.spn_profile_edit_gender);
        List<String> genders = new ArrayList<>();
        genders.add("Male");
        genders.add("Female");
        genders.add("Gender");
        ArrayAdapter<String> dataAdapter = new SimpleSpinnerAdapter(activity, android.R.layout.simple_spinner_item, genders);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        genderSpinner.setAdapter(dataAdapter);
        // Stored code 1 selects Male and 2 selects Female; any other value, such as 0, selects the
        // last entry, the "Gender" placeholder.
        if (SessionState.currentUser.gender == 1)
            genderSpinner.setSelection(0);
        else if (SessionState.currentUser.gender == 2)
            genderSpinner.setSelection(1);
        else
            genderSpinner.setSelection(genders.size() - 1);

        layout.findViewById(R.id.imb_profile_edit_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier error so that a valid second attempt shows none.
                displayNameInput.setError(null);
                String displayNameValue = displayNameInput.getText().toString();

                // An empty name blocks saving and moves focus to the field.
                if (TextUtils.isEmpty(displayNameValue)) {
                    displayNameInput.setError(getString(R.string.error_field_required));
                    displayNameInput.requestFocus();
                } else {
                    if (EditProfileFragment.this.activity != null && EditProfileFragment.this.activity instanceof MainActivity) {
                        ((MainActivity) EditProfileFragment.this.activity).showProgress();
                    }
                    // Name and gender are written into currentUser before the upload, so they stay
                    // changed even if it fails. Failure only hides the progress indicator and
                    // keeps the screen open for a retry.
                    if (selectedImageUri != null) {
                        SessionState.currentUser.displayName = displayNameValue;
                        setGender(genderSpinner.getSelectedItemPosition());
                        ProfileUploader.updateProfileWithAvatar(EditProfileFragment.this.activity, SessionState.currentUser, selectedImageUri, new ProfileUploader.ProfileUploadCallback() {
                            @Override
                            public void onFailure() {
                                if (EditProfileFragment.this.activity != null && EditProfileFragment.this.activity instanceof MainActivity) {
                                    ((MainActivity) EditProfileFragment.this.activity).hideProgress();
                                }
                                Toast.makeText(EditProfileFragment.this.activity, "Upload Failed. Please try again", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess() {
                                notifyResult(true);
                            }
                        });
                    } else {
                        // gender is compared with position + 1, so Male is 1 and Female is 2. The
                        // placeholder at position 2 leaves gender unchanged (setGender).
                        if (displayNameValue.equals(SessionState.currentUser.getDisplayName()) && (genderSpinner.getSelectedItemPosition() == 2 || SessionState.currentUser.gender==(genderSpinner.getSelectedItemPosition()+1))) {
                            // no change:
                            notifyResult(false);
                        } else {
                            // Saved with updateProfile without waiting for any result, and the
                            // fragment closes at once, reporting a change.
                            SessionState.currentUser.displayName = displayNameValue;
                            setGender(genderSpinner.getSelectedItemPosition());
                            ProfileUploader.updateProfile(SessionState.currentUser);
                            notifyResult(true);
                        }
                    }
                }
            }
        });

        avatarView = layout.findViewById(R.id.imv_profile_edit_avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image returns to onActivityResult under REQUEST_PICK.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("image/*"), Crop.REQUEST_PICK);
            }
        });

        layout.findViewById(R.id.menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports no change and writes nothing, even if fields were edited.
                notifyResult(false);
            }
        });

        return layout;
    }

    /**
     * Hides the keyboard and the progress indicator, then removes the fragment with
     * commitAllowingStateLoss so that it also works from the asynchronous upload callback. The
     * activity field must already be set by onCreateView.
     */
    public boolean closeFragment() {
        CommonUtils.hideKeyboard(activity);
        if (EditProfileFragment.this.activity != null && EditProfileFragment.this.activity instanceof MainActivity) {
            ((MainActivity) EditProfileFragment.this.activity).hideProgress();
        }
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();
        return true;
    }


    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
}
