/*
 * Caches the bus cards fetched through PayRequestManager.getCardList in a single shared instance
 * and hands out filtered copies by channel id. The busCards field is the only state: a successful
 * load or setBusCards replaces it, and the getters read it. Until one of those runs, the getter
 * returns null and the filters return empty lists.
 */
package com.zt.paymodule.util;

import android.support.annotation.Nullable;

import com.zt.paymodule.net.PayRequestManager;
import com.zt.paymodule.net.response.BusCard;
import com.zt.publicmodule.core.net.BaseCallback;

import java.util.ArrayList;
import java.util.List;

public class BusCardManager {

  /**
   * volatile lets the double-checked locking in getInstance publish a fully constructed instance
   * to other threads without every call taking the lock.
   */
  private static volatile BusCardManager instance;


  /**
   * Null until a load succeeds or setBusCards is called; a failed load leaves the previous value
   * in place.
   */
  private List<BusCard> busCards;

  public static BusCardManager getInstance() {
    if (instance == null) {
      synchronized (BusCardManager.class) {
        if (instance == null) {
          instance = new BusCardManager();
        }
      }
    }
    return instance;
  }

  /**
   * The callback may be null. On success the cache is replaced before the callback runs, so
   * getters called from inside onSuccess already see the new list. On error only the message is
   * forwarded and the Throwable is dropped.
   */
  public void loadBusCards(@Nullable BusCardCallback callback) {
    PayRequestManager.getInstance().getCardList(new BaseCallback<List<BusCard>>() {

      @Override
      public void onSuccess(List<BusCard> busCards) {
        BusCardManager.this.busCards = busCards;
        if (callback != null) {
          callback.onSuccess(busCards);
        }
      }

      @Override
      public void onError(Throwable throwable, String message) {
        if (callback != null) {
          callback.onError(message);
        }
      }
    });
  }

  public void setBusCards(List<BusCard> busCards) {
    this.busCards = busCards;
  }

  /**
   * Builds a fresh list on each call, so changing it never touches the cache. For example, cached
   * cards with channel ids 1, 3 and 1 give a two-element list. This and the channel-3 and
   * channel-4 variants differ only in the id compared.
   */
  public List<BusCard> getChannel1Cards() {
    List<BusCard> busCards = new ArrayList<>();
    if (this.busCards != null) {
      for (BusCard busCard : this.busCards) {
        if (busCard.getChannelId() == 1) {
          busCards.add(busCard);
        }
      }
    }
    return busCards;
  }

  public List<BusCard> getChannel3Cards() {
    List<BusCard> busCards = new ArrayList<>();
    if (this.busCards != null) {
      for (BusCard busCard : this.busCards) {
        if (busCard.getChannelId() == 3) {
          busCards.add(busCard);
        }
      }
    }
    return busCards;
  }
  public List<BusCard> getChannel4Cards() {
    List<BusCard> busCards = new ArrayList<>();
    if (this.busCards != null) {
      for (BusCard busCard : this.busCards) {
        if (busCard.getChannelId() == 4) {
          busCards.add(busCard);
        }
      }
    }
    return busCards;
  }

  /**
   * Returns the cached reference itself, which may be null, unlike the filter methods.
   */
  public List<BusCard> getBusCards() {
    return busCards;
  }

  public interface BusCardCallback {

    void onSuccess(List<BusCard> busCards);

    void onError(String errMsg);
  }
}
