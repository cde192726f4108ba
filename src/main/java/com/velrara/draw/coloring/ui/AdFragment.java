/*
 * Shows one banner image from Firebase Storage and opens a link when the banner is tapped.
 * newInstance packs the image name and both links into the arguments, and onCreate reads them back
 * into fields. onCreateView inflates the layout and starts the Glide load. The tap handler exists
 * only between onResume and onPause, and it tries the play link before falling back to the plain
 * link.
 */
package com.velrara.draw.coloring.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrara.draw.coloring.GlideHelper;
import com.velrara.draw.coloring.R;
import com.google.firebase.storage.FirebaseStorage;

public class AdFragment extends Fragment {

    private String imageUrl;
    private String linkUrl;
    private String playLinkUrl;
    private ImageView imageView;

    /**
     * Values travel in the arguments bundle rather than a constructor, so the framework can
     * rebuild the fragment with the same banner after recreation.
     */
    public static AdFragment newInstance(String imageUrl, String link, String playLink) {
        AdFragment fragment = new AdFragment();
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        args.putString("link", link);
        args.putString("playLink", playLink);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments each field becomes an empty string; with arguments, a missing key
        // gives null from getString.
        this.imageUrl = getArguments() != null ? getArguments().getString("imageUrl") : "";
        this.linkUrl = getArguments() != null ? getArguments().getString("link") : "";
        this.playLinkUrl = getArguments() != null ? getArguments().getString("playLink") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ad_fragment, container, false);
        imageView = view.findViewById(R.id.image);
        FirebaseStorage storage = FirebaseStorage.getInstance();
        // The image name is appended to a fixed bucket path and the storage reference goes
        // straight to Glide, which loads it asynchronously into the view.
        GlideHelper.getRequestManager(imageView).load(storage.getReferenceFromUrl("gs://banner-bucket.example/banner/" + imageUrl))
                .applyDefaults()
                .into(imageView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (imageView != null) {
            // The listener is attached on resume and cleared in onPause, so taps are handled only
            // while the fragment is in the foreground.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty play link skips straight to the plain link; if both are empty the
                    // tap does nothing.
                    if (!TextUtils.isEmpty(playLinkUrl)) {
                        try {
                            // ACTION_VIEW lets the system pick an app for the URI; with none
                            // installed, startActivity throws ActivityNotFoundException, which
                            // leads to the plain link.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playLinkUrl));
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            // A plain link that no app can handle either leaves the tap without
                            // effect.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                                startActivity(intent);
                            } catch (ActivityNotFoundException ignored) {
                            }
                        }
                    } else if (!TextUtils.isEmpty(linkUrl)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                            startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (imageView != null) {
            // Clearing the listener also drops the anonymous listener that references this
            // fragment.
            imageView.setOnClickListener(null);
        }
    }
}
