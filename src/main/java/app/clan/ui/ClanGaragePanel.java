/*
 * Builds a scrollable clan garage: twenty parking slot views in a left and a right column, around
 * a central strip that holds the clan flag panel. updateSlots fills the slots from a Clan, with
 * the leader first and then the members, and offers the next slot for purchase to users whose rank
 * may manage funds. setEntries passes member states on to the flag panel, and dispose releases
 * each slot view.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;
import app.guild.Clan;
import app.guild.GuildMember;
import app.clan.member.MemberState;
import app.reward.flag.FlagType;
import app.chat.counter.Wallet;

import java.util.ArrayList;
import java.util.List;

public class ClanGaragePanel extends ClearableWidgetGroup
{
    private TiledDrawable centerTile;
    private TiledDrawable backgroundTile;
    private Table scrollContent;
    private TrackedScrollPane scrollPane;
    private ClanFlagPanel flagPanel;
    private Table evenSlots;
    private Table oddSlots;
    private List<ParkingSlotView> slots;

    public ClanGaragePanel(boolean isEditable)
    {
        TextureAtlas clanGarageAtlas = GameAssets.getInstance().loadAtlas("atlas/ClanGarage.pack");

        flagPanel = new ClanFlagPanel(clanGarageAtlas);

        scrollContent = new Table();
        Table slotsTable = new Table();

        scrollPane = new TrackedScrollPane(scrollContent);
        scrollPane.setFillParent(true);
        scrollPane.setOverscroll(false, false);

        evenSlots = new Table();
        oddSlots = new Table();

        slots = new ArrayList<ParkingSlotView>();
        // Slots alternate between the columns: even indices go left and odd ones right, so slot 0
        // and slot 1 form the top row.
        for (int i = 0; i <= 19; ++i)
        {
            boolean even = i % 2 == 0;
            ParkingSlotView parkingSlot = new ParkingSlotView(clanGarageAtlas, even, isEditable);
            slots.add(parkingSlot);
            if (even)
                evenSlots.add(parkingSlot).row();
            else
                oddSlots.add(parkingSlot).row();
        }

        centerTile = new TiledDrawable(clanGarageAtlas.findRegion("garage_center"));
        Widget centralPartOfGarage = new SafeImage(centerTile);
        centralPartOfGarage.setFillParent(true);

        backgroundTile = new TiledDrawable(clanGarageAtlas.findRegion("garage_bg"));
        Widget backgroundImage = new SafeImage(backgroundTile);
        backgroundImage.setFillParent(true);

        SafeImage top = new SafeImage(clanGarageAtlas.findRegion("garage_top"));
        SafeImage bottom = new SafeImage(clanGarageAtlas.findRegion("garage_bottom"));

        // The tiled centre image is a fill-parent actor, so it spans the whole centre column
        // behind the flag panel, which sits at the top.
        Table centratTable = new Table();
        centratTable.addActor(centralPartOfGarage);
        centratTable.add(flagPanel).expand().top();

        // Three columns: the left slots, a 353-pixel centre and the right slots; the top and
        // bottom pieces span all three.
        slotsTable.add(top).growX().colspan(3).row();
        slotsTable.add(evenSlots).growY();
        slotsTable.add(centratTable).width(353).growY();
        slotsTable.add(oddSlots).growY().row();
        slotsTable.add(bottom).growX().colspan(3);

        // The tiled background fills the scroll content behind the centred slots table.
        scrollContent.addActor(backgroundImage);
        scrollContent.add(slotsTable).expand().center();

        addActor(scrollPane);
    }
    
    /**
     * Disposes each of the twenty slot views; both garage screens call this from their own
     * dispose.
     */
    public void dispose()
    {
        for (ParkingSlotView slot : slots)
            slot.dispose();
    }

    public void updateSlots(Clan clan, GuildMember user_member)
    {
        // A null clan leaves every slot as it was.
        if (clan == null)
            return;

        // With no user member the slots are shown read-only and get no driver config.
        boolean readonly = user_member == null;

        Wallet consts = clan.getUpgrade(FlagType.MAX_MEMBERS).getConfig();

        // Every slot is first reset to empty with buying enabled, so slots past the clan's size
        // keep this state after the fill loop.
        for (ParkingSlotView slot : slots)
        {
            slot.setMember(null, readonly);
            slot.setBuyEnabled(true, true);
            if (!readonly)
                slot.setDriver(consts);
        }

        List<GuildMember> members = clan.getMembers();
        int total = members.size();

        // Slot 0 holds the leader, the following slots the members
        for (int i = 0; i <= clan.getMaxMembers(); ++i)
        {
            // The loop runs over indices 0 to getMaxMembers inclusive, one extra for the leader.
            // With getMaxMembers of 5 and 3 members, slot 0 gets the leader, slots 1 to 3 the
            // members, and slots 4 and 5 stay empty; buying is switched off on all six.
            slots.get(i).setBuyEnabled(false, true);
            if (i == 0)
            {
                slots.get(i).setMember(clan.getLeader(), readonly);
            }
            else
            {
                int member_index = i - 1;
                if (member_index < total)
                    slots.get(i).setMember(members.get(member_index), readonly);
                else
                    slots.get(i).setMember(null, readonly);
            }
        }

        // Only a non-read-only user whose rank can manage funds gets the slot right after the last
        // used one offered for purchase; the size check keeps that index inside the list.
        if (!readonly && slots.size() > clan.getMaxMembers() + 1 && user_member.getRank().canManageFunds)
            slots.get(clan.getMaxMembers() + 1).setBuyEnabled(true, false);

        // The flag panel gets the clan after the slots are filled; this also rebuilds its flags
        // from any entries it already holds.
        flagPanel.setClan(clan);
    }

    public void setEntries(Array<MemberState> entries)
    {
        flagPanel.addEntries(entries);
    }
}
