/*
 * Builds a RecyclerView card pack with three sections in fixed order. First comes a card header
 * and the filtered bus cards. Then a ride-coupon header with up to three coupons, or one empty
 * placeholder. Last, a merchant-coupon header with up to three merchant tickets, or one
 * placeholder. Callers fill the sections through setCards, setCoupons and setCommercialTenants.
 * getItemCount and getItemViewType derive every position from the current list sizes, and bindItem
 * maps a position back to a list index by subtracting the rows before it. The setters do not
 * notify the RecyclerView, so the caller must refresh it after changing data.
 */
package com.zt.paymodule.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalrodex.TQR.couponlib.model.vo.CommercialTenantBody;
import com.jalrodex.TQR.couponlib.model.vo.CouponCommonBody;
import com.zt.paymodule.R;
import com.zt.paymodule.activity.CommericalCouponListActivity;
import com.zt.paymodule.activity.TakeBusCouponListActivity;
import com.zt.paymodule.activity.TakeBusNewActivity;
import com.zt.paymodule.activity.JalrodexCouponDetaiActivity;
import com.zt.paymodule.activity.JalrodexWebActivity;
import com.zt.paymodule.coupon.activity.PurchaseCenterActivity;
import com.zt.paymodule.net.PayConstants;
import com.zt.paymodule.net.response.BusCard;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.model.ClientEvent;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.net.bean.JalrodexConfigResponse;
import com.zt.publicmodule.core.util.DateUtils;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JalrodexCardPackAdapter extends RecyclerView.Adapter {

    /**
     * View-type ids 11 to 18 for the section rows. The three header types share one layout and
     * differ only in how they are bound.
     */
    private final int headCardType = 11;
    private final int cardType = 12;
    private final int takeBusHeadType = 13;
    private final int takeBusTicketType = 14;
    private final int emptyTicketType = 15;
    private final int commercialHeadType = 16;
    private final int commercialTicketType = 17;
    private final int commercialEmptyTicketType = 18;

    private List<BusCard> cards = new ArrayList<>();
    private List<CouponCommonBody> coupons = new ArrayList<>();
    private List<CommercialTenantBody> commercialTenants = new ArrayList<>();
    private Activity activity;
    /**
     * Totals supplied by the caller and shown in the headers; they can exceed the at most three
     * items actually kept in the lists.
     */
    private int couponTotal;
    private int commercialTotal;

    public JalrodexCardPackAdapter(Activity activity) {
        this.activity = activity;
        couponTotal = 0;
        commercialTotal = 0;
    }

    /**
     * Maps a view type to its layout; an unknown type falls back to the header layout.
     */
    private int getLayoutIdForType(int itemType) {
        switch (itemType) {
            case headCardType:
            case takeBusHeadType:
            case commercialHeadType:
                return R.layout.head_card_pack;
            case cardType:
                return R.layout.item_card_pack_card;
            case takeBusTicketType:
                return R.layout.item_card_pack_take_bus_ticket;
            case emptyTicketType:
                return R.layout.item_card_pack_empty_ticket;
            case commercialTicketType:
                return R.layout.item_card_pack_commercial_ticket;
            case commercialEmptyTicketType:
                return R.layout.item_card_pack_commercial_empty_ticket;
            default:
                return R.layout.head_card_pack;
        }
    }

    private void bindCardHead(BaseRecycleViewHolder holder) {
        TextView tv_head_type = holder.getView(R.id.tv_head_type);
        tv_head_type.setText(AppContext.getApplication().getString(R.string.card));

    }

    /**
     * Shows the merchant ticket icon, name and days until expiry. Tapping it opens a web screen
     * titled with the template name and loading the jump URL.
     */
    private void bindCommercialTicket(BaseRecycleViewHolder holder, final CommercialTenantBody body) {
        RelativeLayout back = holder.getView(R.id.back);
        RoundedImageView iv_commercial_ticket = holder.getView(R.id.iv_commercial_ticket);
        TextView tv_ticket_name = holder.getView(R.id.tv_ticket_name);
        TextView tv_active = holder.getView(R.id.tv_active);

        ImageLoader.loadImage(activity, body.getIconUrl(), iv_commercial_ticket);

        tv_ticket_name.setText(body.getTemplateName());
        tv_active.setText("将于" + body.getOverdueDay() + "天后过期");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JalrodexWebActivity.start(activity, body.getTemplateName(), body.getJumpUrl());
            }
        });
    }

    /**
     * Fills a ride-coupon row with name, remaining count, value and validity; tapping it opens the
     * coupon detail for this group coupon id.
     */
    private void bindCouponTicket(BaseRecycleViewHolder holder, final CouponCommonBody couponCommonBody) {
        RelativeLayout back = holder.getView(R.id.back);
        TextView tv_ticket_name = holder.getView(R.id.tv_ticket_name);
        TextView tv_active_date = holder.getView(R.id.tv_active_date);
        TextView tv_ticket_money = holder.getView(R.id.tv_ticket_money);
        TextView tv_remain = holder.getView(R.id.tv_remain);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JalrodexCouponDetaiActivity.start(activity, couponCommonBody.getGroupCouponId(), 12);
            }
        });
        tv_ticket_name.setText(couponCommonBody.getTemplateName());
        tv_remain.setText("剩余" + couponCommonBody.getCouponCount() + "张");
        // Coupon kind "3" shows the face value as money. Kind "4" shows it as a discount, where a
        // face value of 0 shows the full-free text. Any other kind leaves the money text
        // untouched, so a recycled row keeps its old value.
        if ("3".equals(couponCommonBody.getCouponKind())) {
            tv_ticket_money.setText("¥" + couponCommonBody.getFaceValue());
        } else if ("4".equals(couponCommonBody.getCouponKind())) {
            if (0 == couponCommonBody.getFaceValue()) {
                tv_ticket_money.setText("全免");
            } else {
                tv_ticket_money.setText(couponCommonBody.getFaceValue() + "折");
            }
        }

        // Always-use flag "1" shows the permanent-validity text. Otherwise the overdue time is
        // converted from "yyyy-MM-dd hh:mm:ss" to just its "yyyy-MM-dd" date.
        if ("1".equals(couponCommonBody.getAlwaysUseFlag())) {
            tv_active_date.setText("永久有效");
        } else {
            tv_active_date.setText("有效期至" + DateUtils.convertFormat(couponCommonBody.getOverdueTime(), "yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd"));
        }
    }

    /**
     * Styles a card row by matching its type against three PayConstants codes, each of which sets
     * the name, logo, background and a tab name. A type matching none keeps tabName "" and leaves
     * whatever images the recycled row had.
     */
    private void bindCard(BaseRecycleViewHolder holder, BusCard busCard) {
        TextView tv_card_name = holder.getView(R.id.tv_card_name);
        TextView tv_card_no = holder.getView(R.id.tv_card_no);
        TextView tv_pay_mode = holder.getView(R.id.tv_pay_mode);
        ImageView iv_logo = holder.getView(R.id.iv_logo);
        ImageView iv_state = holder.getView(R.id.iv_state);
        RelativeLayout rl_root = holder.getView(R.id.rl_root);

        String tabName = "";

        if (TextUtils.equals(busCard.getCardType(), PayConstants.emptyString)) {
            tv_card_name.setText(R.string.card_name);
            tabName = "aliCard";
            iv_logo.setImageResource(R.drawable.ic_card_pack_inside_card);
            rl_root.setBackgroundResource(R.drawable.bg_take_bus_card_alipay);
        } else if (TextUtils.equals(busCard.getCardType(), PayConstants.selfCardProductCode)) {
            tv_card_name.setText(R.string.card_name);
            tabName = "selfCard";
            iv_logo.setImageResource(R.drawable.ic_launcher);
            rl_root.setBackgroundResource(R.drawable.bg_take_bus_card_recharge);
        } else if (TextUtils.equals(busCard.getCardType(), PayConstants.goldCardProductCode)) {
            tv_card_name.setText(AppContext.getApplication().getString(R.string.card_name));
            tabName = "goldCard";
            iv_logo.setImageResource(R.drawable.ic_launcher);
            rl_root.setBackgroundResource(R.drawable.bg_take_bus_card_recharge);
        }
        tv_card_no.setText(AppContext.getApplication().getString(R.string.take_bus_card_no, busCard.getCardNo()));
        // Status 3 shows the not-opened badge and status 2 the refunding badge; any other status
        // hides the badge entirely.
        if (busCard.getCardStatus() == 3) {
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.ic_card_un_open);
        } else if (busCard.getCardStatus() == 2) {
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.ic_card_refunding);
        } else {
            iv_state.setVisibility(View.GONE);
        }
        tv_pay_mode.setVisibility(View.GONE);

        // Copied into a final local so the anonymous listener can capture it.
        final String finalTabName = tabName;
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the take-bus screen on this card's tab and closes the card pack. It also
                // posts a select_take_bus_tab event carrying the same tab name to EventBus
                // subscribers.
                TakeBusNewActivity.start(activity, finalTabName);
                activity.finish();
                EventBus.getDefault().post(new ClientEvent("select_take_bus_tab", finalTabName));
            }
        });
    }

    /**
     * Keeps only cards whose channel id is enabled in the app config JSON read from
     * PreferenceStore. Config entries map aliCard to 1, selfCard to 3 and goldCard to 4, and other
     * entries are skipped. For example, a config listing aliCard and goldCard gives {1,4}, so
     * cards on channels 1, 3 and 4 reduce to those on 1 and 4. Null or empty input, or a config
     * that parses to null, yields an empty list.
     */
    private List<BusCard> filterCards(List<BusCard> data) {
        List<Integer> list = new ArrayList<>();
        List<BusCard> result = new ArrayList<>();
        if (data != null) {
            if (data.size() == 0) {
                return result;
            }
            JalrodexConfigResponse response = new GsonBuilder().create().fromJson(PreferenceStore.getAppInfo(), JalrodexConfigResponse.class);
            if (response == null) {
                return result;
            }
            for (JalrodexConfigResponse.CardListEntity cardListEntity : response.getCardList()) {
                int channelId = -1;
                if ("aliCard".equals(cardListEntity.getCardNo())) {
                    channelId = 1;
                } else if ("selfCard".equals(cardListEntity.getCardNo())) {
                    channelId = 3;
                } else if ("goldCard".equals(cardListEntity.getCardNo())) {
                    channelId = 4;
                } else {
                    continue;
                }
                list.add(channelId);
            }
            for (BusCard card : data) {
                if (list.contains(card.getChannelId())) {
                    result.add(card);
                }
            }
        }
        return result;
    }

    private void bindTakeBusHead(BaseRecycleViewHolder holder) {
        TextView tv_head_type = holder.getView(R.id.tv_head_type);
        TextView tv_num = holder.getView(R.id.tv_num);
        tv_head_type.setText(R.string.take_bus_ticket);
        // The count appears only once some coupons are loaded. INVISIBLE rather than GONE keeps
        // the header's layout unchanged.
        if (coupons.size() > 0) {
            tv_num.setText(AppContext.getApplication().getString(R.string.card_pack_num, couponTotal));
            tv_num.setVisibility(View.VISIBLE);
        } else {
            tv_num.setVisibility(View.INVISIBLE);
        }
        tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakeBusCouponListActivity.start(activity);
            }
        });
    }

    private void bindCommercialHead(BaseRecycleViewHolder holder) {
        TextView tv_head_type = holder.getView(R.id.tv_head_type);
        TextView tv_num = holder.getView(R.id.tv_num);
        tv_head_type.setText(R.string.commercial_ticket);
        if (commercialTenants.size() > 0) {
            tv_num.setText(AppContext.getApplication().getString(R.string.card_pack_num, commercialTotal));
            tv_num.setVisibility(View.VISIBLE);
        } else {
            tv_num.setVisibility(View.INVISIBLE);
        }
        tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommericalCouponListActivity.start(activity);
            }
        });
    }

    /**
     * Inflates against the parent without attaching, so the row takes layout params from the
     * RecyclerView.
     */
    public BaseRecycleViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(getLayoutIdForType(viewType), parent, false);
        return new BaseRecycleViewHolder(view);
    }

    /**
     * Turns a flat position into a list index by subtracting the rows above it. With 2 cards and 3
     * coupons: position 0 is the card header, 1 and 2 are cards (index position-1), 3 is the
     * coupon header, and 4 to 6 are coupons (index position-1-1-2). Position 7 is the merchant
     * header, and merchant index 0 sits at position 8, since 8-1-1-2-3-1 = 0.
     */
    public void bindItem(BaseRecycleViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Stands for the single empty-coupon placeholder row, which still occupies a position when
        // there are no coupons.
        int defaultCount = 1;
        switch (type) {
            case headCardType:
                bindCardHead(holder);
                break;
            case cardType:
                bindCard(holder, cards.get(position - 1));
                break;
            case takeBusHeadType:
                bindTakeBusHead(holder);
                break;
            case takeBusTicketType:
                bindCouponTicket(holder, coupons.get(position - 1 - 1 - cards.size()));
                break;
            case emptyTicketType:
                // The buy button appears only when PreferenceStore reports coupons can be bought;
                // otherwise it stays invisible but keeps its space.
                if (PreferenceStore.hasCoupon()) {
                    holder.getView(R.id.btn_buy_ticket).setVisibility(View.VISIBLE);
                    holder.getView(R.id.btn_buy_ticket).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PurchaseCenterActivity.start(activity);
                        }
                    });
                } else {
                    holder.getView(R.id.btn_buy_ticket).setVisibility(View.INVISIBLE);
                }
                break;
            case commercialHeadType:
                bindCommercialHead(holder);
                break;
            case commercialTicketType:
                bindCommercialTicket(holder, commercialTenants.get(position - 1 - 1 - cards.size() - (coupons.size() != 0 ? coupons.size() : defaultCount) - 1));
                break;
            // commercialEmptyTicketType lands here and is bound with nothing, showing its layout
            // as inflated.
            default:
                break;
        }
    }

    /**
     * Replaces the cards with the filtered copy; a null list leaves the section empty.
     */
    public void setCards(List<BusCard> cards) {
        this.cards.clear();
        this.cards.addAll(filterCards(cards));
    }

    /**
     * Keeps only the first three coupons. The list's own total is stored for the header count.
     */
    public void setCoupons(List<CouponCommonBody> coupons, int total) {
        this.coupons.clear();
        int len = 3;
        if (coupons.size() <= 3) {
            len = coupons.size();
        }
        this.coupons.addAll(coupons.subList(0, len));
        couponTotal = total;
    }

    /**
     * Keeps the first three merchant tickets and stores their total for the header, in the same
     * way as setCoupons.
     */
    public void setCommercialTenants(List<CommercialTenantBody> commercialTenants, int total) {
        this.commercialTenants.clear();
        int len = 3;
        if (commercialTenants.size() <= 3) {
            len = commercialTenants.size();
        }
        this.commercialTenants.addAll(commercialTenants.subList(0, len));
        commercialTotal = total;
    }

    /**
     * Three headers plus the items in each section, where an empty coupon or merchant section
     * still counts one placeholder row. For example, 2 cards, no coupons and 3 merchants give
     * 1+2+1+1+1+3 = 9.
     */
    @Override
    public int getItemCount() {
        int commercialTicketCount = 1;
        int commercialHeadCount = 1;
        int couponCount = 1;
        int couponHeadCount = 1;
        int cardHeadCount = 1;

        return cardHeadCount + cards.size() + couponHeadCount + (coupons.size() == 0 ? couponCount : coupons.size())
                + commercialHeadCount + (commercialTenants.size() == 0 ? commercialTicketCount : commercialTenants.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return headCardType;
        } else if (position > 0 && position <= cards.size()) {
            return cardType;
        } else if (position == cards.size() + 1) {
            return takeBusHeadType;
        } else
            if (coupons.size() == 0) {
            if (position == cards.size() + 1 + 1) {
                return emptyTicketType;
            } else if (position == cards.size() + 1 + 1 + 1) {
                return commercialHeadType;
            } else {
                if (commercialTenants.size() == 0) {
                    return commercialEmptyTicketType;
                } else {
                    return commercialTicketType;
                }
            }
        } else if (position > cards.size() + 1 && position < cards.size() + 1 + coupons.size() + 1) {
            return takeBusTicketType;
        } else if (position == cards.size() + 1 + coupons.size() + 1) {
            return commercialHeadType;
        } else {
            if (commercialTenants.size() == 0) {
                return commercialEmptyTicketType;
            } else {
                return commercialTicketType;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder, which always builds a
        // BaseRecycleViewHolder.
        bindItem((BaseRecycleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
