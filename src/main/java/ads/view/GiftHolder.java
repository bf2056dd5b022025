/*
 * Builds a list row for one promoted app with icon, title, details and an optional poster image.
 * The row is inflated once via LazyView; each getView call then rebinds the poster, showing it
 * only when not scrolling and a usable bitmap loads, and hiding it otherwise. Every clickable part
 * opens the gift through GiftManager.
 */
package ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.SquareImageView;

import app.ids.AdResIds;
import app.ids2.LayoutIds;
import app.image.ImageLoader;
import gift.GiftManager;

public class GiftHolder extends LazyView implements View.OnClickListener {
    private final GiftEntity gift;
    private SquareImageView imageView;

    public GiftHolder(Context context, GiftEntity gift) {
        super(context);
        this.gift = gift;
    }

    private boolean bindImage(SquareImageView imageView, boolean scroll) {
        // A poster needs all three: no scrolling, a non-null poster path and the gift's
        // show-poster flag.
        boolean image = !scroll && gift.getPosterPath() != null && gift.isShowPoster();
        if (image) {
            Bitmap source = ImageLoader.loadBitmap(gift.getPosterPath());
            // A null bitmap or one of zero width counts as no poster and leaves the view
            // untouched.
            if (source != null && source.getWidth() > 0) {
                imageView.setImageBitmap(source);
                imageView.setRatio(0.569F);
                imageView.setOnClickListener(this);
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(boolean scroll) {
        // super.getView must run first: on the first call it runs createView, which assigns
        // imageView before bindImage uses it.
        View view = super.getView(scroll);
        // The poster is hidden while no image is bound and shown again when a later call binds an
        // image.
        if (!bindImage(imageView, scroll)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, boolean scroll) {
        View view = inflater.inflate(LayoutIds.giftLayout, null);
        imageView = view.findViewById(AdResIds.giftPoster);
        ImageView iconView = view.findViewById(AdResIds.giftIcon);
        TextView nameTv = view.findViewById(AdResIds.giftTitle);
        TextView descTv = view.findViewById(AdResIds.giftDetails);
        ImageLoader.display(iconView, gift.getIconPath());
        nameTv.setText(gift.getTitle());
        descTv.setText(gift.getDetails());
        iconView.setOnClickListener(this);
        nameTv.setOnClickListener(this);
        descTv.setOnClickListener(this);
        view.findViewById(AdResIds.giftAction).setOnClickListener(this);
        // Icon, title, details, action button and the whole item all share this one listener.
        view.findViewById(AdResIds.giftItem).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        GiftManager.getInstance().openGift(gift);
    }
}
