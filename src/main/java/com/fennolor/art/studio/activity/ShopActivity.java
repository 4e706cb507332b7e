/*
 * Shows the sticker packs from AppData.contentPack, or the frame packs when is_frame_shop is true,
 * in a three-column grid that reuses the sticker/frame fragment layout. When there is no content
 * pack or the list is empty, a looping no-data animation takes the grid's place. Tapping a pack
 * returns its path in the is_use_sticker extra with RESULT_OK and closes the screen.
 */
package com.fennolor.art.studio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.adapter.ItemAdapter;
import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.i.StickerFrameBinding;
import com.fennolor.art.studio.selection.SelectableItem;
import com.fennolor.art.studio.utils.CommonUtils;

import java.util.List;

/**
 * Lists the content's sticker packs (frame packs with is_frame_shop); a pick returns its path as is_use_sticker.
 */
public class ShopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the binding is then wrapped around this root by hand.
        View root = getLayoutInflater().inflate(R.layout.fragment_sticker_frame, null);
        setContentView(root);
        StickerFrameBinding binding = new StickerFrameBinding(null, root);
        boolean frameShop = getIntent().getBooleanExtra("is_frame_shop", false);
        // A missing content pack and an empty pack list both lead to the no-data branch below.
        List<AppData.Pack> packs = AppData.contentPack == null ? null
                : frameShop ? AppData.contentPack.getFrames() : AppData.contentPack.getStickers();
        if (packs == null || packs.isEmpty()) {
            binding.rcvFragmentStickerFramePager.setVisibility(View.GONE);
            binding.rltFragmentStickerNoData.setVisibility(View.VISIBLE);
            binding.lavFragmentStickerFrameNoData.setAnimation("no.json");
            binding.lavFragmentStickerFrameNoData.loop(true);
            binding.lavFragmentStickerFrameNoData.playAnimation();
            return;
        }
        // Frame packs use the frame cell layout and sticker packs the sticker one. Centering shows
        // each thumbnail whole.
        ItemAdapter adapter = new ItemAdapter(CommonUtils.toItems(packs), this,
                frameShop ? R.layout.item_frame_main : R.layout.item_sticker_main);
        adapter.setCentered(true);
        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SelectableItem item, int position) {
                // The same extra key is used for frame packs too.
                setResult(RESULT_OK, new Intent().putExtra("is_use_sticker", item.getPath()));
                finish();
            }
        });
        binding.rcvFragmentStickerFramePager.setLayoutManager(new GridLayoutManager(this, 3));
        binding.rcvFragmentStickerFramePager.setAdapter(adapter);
    }
}
