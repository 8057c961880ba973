/*
 * Relays the card panel's callbacks to a CardsFragment: running out of cards makes it fetch more
 * cards, while switch, slide and click events do nothing.
 */
package com.ixraren.countdown.activity;

import android.view.View;

import com.ixraren.countdown.widget.slidecard.CardSlidePanel;

class CardSwitchListener implements CardSlidePanel.SlideListener {
    final CardsFragment owner;
    
    CardSwitchListener(CardsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCardsExhausted() {
        owner.refreshCards();
    }

    @Override
    public void onCardSwitched(int pos) {
    }

    @Override
    public void onCardSlide(int pos, int offset) {
    }

    @Override
    public void onCardClick(View view, int pos) {
    }
}
