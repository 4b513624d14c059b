/*
 * Stacks a race-request banner above a chat log scroller and splits the group's height between
 * them. The banner's height is its preferred height times its current Y scale, so the chat grows
 * and shrinks as the banner animates.
 */
package app.online.search;

import app.ui.chat.ChatLogScroller;
import app.ui.widgets2.ClearableWidgetGroup;

public class NotificationLayout extends ClearableWidgetGroup {

    private RaceRequestNotice raceRequest;
    private ChatLogScroller chat;

    public NotificationLayout(ChatLogScroller chat, RaceRequestNotice raceRequest) {
        this.raceRequest = raceRequest;
        this.chat = chat;

        addActor(raceRequest);
        addActor(chat);
    }

    @Override
    public void layout() {
        // Example: height 600, banner preferred height 90 and scaleY 0.5 give a 45-high banner at
        // y 555 and a 555-high chat below it.
        raceRequest.setSize(getWidth(), raceRequest.getPrefHeight() * raceRequest.getScaleY());
        raceRequest.setPosition(0, getHeight() - raceRequest.getHeight());
        chat.setSize(getWidth(), getHeight() - raceRequest.getHeight());

        super.layout();
    }
}
