package app.feed.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evverex.she.hire.tbf.R;

import kotlin.jvm.internal.Intrinsics;

public final class AdViewHolder extends RecyclerView.ViewHolder {
    public final AdView adView;

    /**
     * The request is built and passed once per holder here. AdvAdapter.onBindViewHolder returns early for this
     * holder, so rebinding never repeats it.
     */
    public AdViewHolder(View itemView) {
        super(itemView);
        View view = itemView.findViewById(R.id.adview);
        Intrinsics.checkNotNull(view);
        adView = (AdView) view;
        AdRequest.Builder adRequest = new AdRequest.Builder();
        adRequest.a.d.add("BE3BC12312C5C1E789785DBAACCB1201");
        adView.loadAd(new AdRequest(adRequest, null));
    }
}
