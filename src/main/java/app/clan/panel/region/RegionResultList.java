package app.clan.panel.region;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.clan.member.MemberRoster;

import java.util.List;

/**
 * Both methods have empty bodies, so entries passed to setEntries are not shown.
 */
public class RegionResultList extends Table implements Disposable {
    @Override
    public void dispose() {

    }

    public void setEntries(List<MemberRoster> entries, boolean allRegions) {
    }
}
