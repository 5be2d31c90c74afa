/*
 * Shows a ranked list where each row is either a native express ad or a goods card, driven by two
 * parallel lists indexed by the same position. The row count and view type come from the ad list,
 * while goods cards read the goods list at that position, so the two lists must keep the same
 * order. Express ads render asynchronously and are placed into their row's container when
 * rendering succeeds. Choosing a dislike option removes that row from both lists. Tapping a goods
 * card tints its title and opens the item link through TaobaoActions.
 */
package com.example.hellotaobao.taogaofan;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.msdk.adapter.TToast;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.example.hellotaobao.R;
import com.example.hellotaobao.login.DisplayUtils;
import com.example.hellotaobao.other.TaobaoActions;

import java.util.List;

public class GuangAdapter extends RecyclerView.Adapter {
    private FragmentActivity activity;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_EXPRESS_AD = 6;
    /**
     * Holds one entry per row, and a null entry makes the row a goods card. The list object comes
     * from the caller and is shrunk in place by the dislike callback.
     */
    private final List<GMNativeAd> ads;
    /**
     * Read at the same index as ads, so it needs an entry for every row position.
     */
    private List<GoodsItem> goods;
    public GuangAdapter(FragmentActivity activity,List<GMNativeAd> ads,List<GoodsItem> goods){
        this.activity = activity;
        this.ads = ads;
        this.goods = goods;
    }
    @Override
    public int getItemCount() {
        return ads.size();
    }
    @Override
    public int getItemViewType(int position) {
        GMNativeAd ad = ads.get(position);
        if (ad != null && ad.isExpressAd()) {
            return TYPE_EXPRESS_AD;
        }
        // A non-null ad that is not an express ad still gets the goods layout, after a toast.
        if (ad != null) {
            TToast.show(activity, "图片展示样式错误");
        }
        return TYPE_NORMAL;
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GMNativeAd ad = ads.get(position);
        int type = getItemViewType(position);
        // Only express rows can pass this check, since every other row is TYPE_NORMAL. An expired
        // ad is sent to bindGoodsItem, which leaves an AdViewHolder unchanged.
        if (type!=TYPE_NORMAL&&ad!=null&&!ad.isReady()){
            bindGoodsItem(holder, position, "广告已经无效，请重新请求");
            return;
        }
        if (getItemViewType(position)==TYPE_EXPRESS_AD){
            bindExpressAd(holder, ad);
        }
        // Called for every row. It fills GoodsViewHolder rows and returns without effect for
        // AdViewHolder rows.
        bindGoodsItem(holder, position, "");
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 6 inflates the ad container layout, and every other value, including 0,
        // inflates the goods card.
        if (viewType == TYPE_EXPRESS_AD) {
            return new AdViewHolder(LayoutInflater.from(activity).inflate(R.layout.listitem_ad_native_express, parent, false));
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.tao_gaofan_item, parent, false);
            return new GoodsViewHolder(view);
        }
    }

    @SuppressLint("LongLogTag")
    public void bindExpressAd(@NonNull RecyclerView.ViewHolder holder, GMNativeAd nativeAd) {
        if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            try {
                // The dislike callback is registered only when the ad reports that it has one.
                if (nativeAd.hasDislike()) {
                    nativeAd.setDislikeCallback(activity, new GMDislikeCallback() {
                        @Override
                        public void onShow() {

                        }

                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void onSelected(int i, String s) {
                            // Finds the row by ad identity rather than by the bound position,
                            // because earlier removals shift positions. The same index is removed
                            // from goods to keep the two lists aligned.
                            int row = ads.indexOf(nativeAd);
                            ads.remove(row);
                            goods.remove(row);
                            // Rebinds every row, and because getItemId returns the position, row
                            // ids shift along with the removal.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                }
                //设置监听
                nativeAd.setNativeAdListener(new GMNativeExpressAdListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdClick() {
                    }

                    //视图渲染失败回调
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        TToast.show(activity, "渲染失败");
                    }

                    //视图渲染成功回调
                    @Override
                    public void onRenderSuccess(float width, float height) {
                        if (adHolder.expressContainer != null) {
                            View adView = nativeAd.getExpressView();
                            FrameLayout.LayoutParams params;
                            int expressWidth;
                            int expressHeight;
                            // The two constants are -1 and -2, so a reported size of exactly -1 by
                            // -2 keeps the ad flexible instead of scaling it.
                            if (width == FrameLayout.LayoutParams.MATCH_PARENT && height == FrameLayout.LayoutParams.WRAP_CONTENT) {
                                expressWidth = FrameLayout.LayoutParams.MATCH_PARENT;
                                expressHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                // 按屏幕宽度等比缩放广告高度
                                expressWidth = DisplayUtils.getScreenWidth(activity);
                                // For a 1080-pixel-wide screen and an ad rendered at 600 by 300,
                                // the height becomes 1080 * 300 / 600 = 540.
                                expressHeight = (int) (expressWidth * height / width);
                            }
                            if (adView != null) {
                                // An Android view can have only one parent, so the express view is
                                // detached from any earlier container before it is added here, as
                                // when a recycled row is rebound.
                                DisplayUtils.removeFromParent(adView);
                                //保证adview添加到adcontainer之前必须移除所有的子view
                                params = new FrameLayout.LayoutParams(expressWidth, expressHeight);
                                adHolder.expressContainer.removeAllViews();
                                adHolder.expressContainer.addView(adView, params);
                            }
                        }
                    }
                });
                // The outcome arrives later in onRenderSuccess or onRenderFail. Any exception
                // thrown during setup or render is only printed.
                nativeAd.render();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void bindGoodsItem(@NonNull RecyclerView.ViewHolder holder, int position, String showAdInfo) {
        if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
            // Indexed by the adapter position, which is the same index that selects the ad.
            final GoodsItem item = goods.get(position);
            // Rank is 1-based, so position 0 shows "1".
            goodsHolder.rank.setText(String.valueOf(position + 1));
            // Glide loads the image at 504 by 504 and center-crops it to fill the view.
            Glide.with(activity)
                    .load(item.getImageUrl())
                    .override(504,504)
                    .centerCrop()
                    .into(goodsHolder.picture);
            goodsHolder.title.setText(item.getTitle());
            goodsHolder.rebate.setText(item.getRebate());
            // A coupon value of exactly "0" gives a plain price card with the current price, no
            // coupon text and the new3 badge. Otherwise the coupon price and coupon value show and
            // the badge is cleared. Both branches set every field, so a recycled view keeps
            // nothing from its previous row.
            if (item.getCouponValue().equals("0")){
                goodsHolder.price.setText(item.getPrice());
                goodsHolder.couponValue.setText("");
                goodsHolder.badge.setImageResource(R.drawable.new3);
                goodsHolder.priceLabel.setText("现价");
            }else {
                goodsHolder.price.setText(item.getCouponPrice());
                goodsHolder.couponValue.setText(item.getCouponValue());
                goodsHolder.badge.setImageDrawable(null);
                goodsHolder.priceLabel.setText("券后价");
            }
            // A new listener is set on each bind, replacing the one left by the row's previous
            // item.
            goodsHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            goodsHolder.title.setBackgroundColor(Color.parseColor("#ffe4e1"));//点进系统链接则变色，模拟"已阅读效果"
                            // The link is the item id prefixed with "taobao:", so id 123 gives
                            // "taobao:123".
                            TaobaoActions.openLinkIfLoggedIn(activity, "taobao:" + item.getItemId(), item.getTitle());
                        }
                    });
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up each child view of a goods card once per inflated view.
     */
    private static class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        TextView title;
        TextView price;
        TextView couponValue;
        TextView priceLabel;
        TextView rebate;
        ImageView badge;
        TextView rank;
        View root;//跳转的时候要用

        public GoodsViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            picture = itemView.findViewById(R.id.imageView2);
            title = itemView.findViewById(R.id.fruit_title2);
            price = itemView.findViewById(R.id.fruit_xianjia);
            priceLabel = itemView.findViewById(R.id.fruit_xianjia2);
            rebate = itemView.findViewById(R.id.fruit_fan);
            couponValue = itemView.findViewById(R.id.fruit_quanhoujia2);
            badge = itemView.findViewById(R.id.fruit_ima);
            rank = itemView.findViewById(R.id.bangdan);
        }
    }

    /**
     * Holds only the container that receives the rendered express view.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout expressContainer;
        public AdViewHolder(View view) {
            super(view);
            expressContainer = view.findViewById(R.id.iv_listitem_express);
        }
    }

}
