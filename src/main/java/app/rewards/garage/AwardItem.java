/*
 * A 126×126 reward slot whose look follows a four-value RewardState. setState picks one of four
 * show methods, each toggling the lock overlay, the check overlay, the green background, the shine
 * animation and the attention icon. A click on a prepared slot calls onClaim and plays get_reward;
 * when that animation completes, the animation listener moves the slot to CHECKED. The claiming
 * flag blocks repeat claims in between and is cleared by setShine.
 */
package app.rewards.garage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;

import com.esotericsoftware.spine.AnimationState;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.asset.AssetCache;
import app.asset.AtlasSceneLoader;
import app.ui.loot.VisibleClickListener;
import app.ui.item.ItemSlot;
import app.ui.selector.SelectorWidget;
import client.skeleton.SkeletonActorFactory;
import app.ui.chart.ChartWidget;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.inventory.ItemKey;
import app.messages.ItemTypes;

public class AwardItem
  extends ItemSlot
  implements Disposable
{
  private final StatBarTable slot;
  private final NinePatch bgPatch;
  private final NinePatch greenBgPatch;
  private final Table lockOverlay;
  private final Table checkOverlay;
  private final ChartWidget animation;
  private final AttentionIcon attention;
  private final AssetCache store;
  private final SafeImage icon;
  private RewardState state;
  private RewardStateListener listener;
  private AssetCache.AssetRef<Texture> loadedTexture;
  /**
   * Set by playGetReward and cleared by setShine, which every show method calls, so any state
   * change resets it.
   */
  private boolean claiming;
  
  public AwardItem()
  {
    TextureAtlas common = GameAssets.getInstance().getCommonAtlas();
    TextureAtlas elements = GameAssets.getInstance().getUiElementsAtlas();
    this.bgPatch = common.createPatch("award_item_bg");
    this.greenBgPatch = common.createPatch("award_item_green_bg");
    // Size is set before the overlays, which are positioned and sized from it.
    this.width = 126.0F;
    this.height = 126.0F;
    this.background.setPatch(this.bgPatch);
    this.background.setUniformPadding(0.0F);
    
    this.slot = StatBarTable.createRawDefault(RewardStyle.createNoBackground());
    this.store = GameApp.getInstance().getSkinCache();
    this.icon = new SafeImage();
    this.icon.setScaling(Scaling.fit);
    this.attention = new AttentionIcon();
    
    this.animation = SkeletonActorFactory.createSkeletonView(((AtlasSceneLoader)GameApp.getInstance().getResourceManager().getAsset("reawards/reward_slot#reawards/reward_slot")).loadScene());
    
    this.lockOverlay = new Table();
    this.lockOverlay.setBackground(new NinePatchDrawable(elements.createPatch("lock_bg")));
    SafeImage lockImage = new SafeImage(common.findRegion("lock_icon"));
    lockImage.setColor(ColorPalette.paletteColor007);
    this.lockOverlay.add(lockImage).center();
    
    // Example: the 48-unit lock badge sits at (88, 88), so it extends 10 units past the slot's
    // top-right corner.
    this.lockOverlay.setPosition(this.width - 38.0F, this.height - 38.0F);
    this.lockOverlay.setSize(48.0F, 48.0F);
    addActor(this.lockOverlay);
    
    this.checkOverlay = new Table();
    this.checkOverlay.setBackground(new NinePatchDrawable(elements.createPatch("blackout")));
    this.checkOverlay.add(new SafeImage(common.findRegion("green_check_icon"))).center();
    // The check overlay covers the whole slot.
    this.checkOverlay.setSize(this.width, this.height);
    
    // Add order sets the initial drawing order; the show methods reorder with toFront.
    addActor(this.attention);
    addActor(this.animation);
    addActor(this.checkOverlay);
    
    // state is still null, so COMMON is not skipped by setState's equality check; no listener
    // exists yet, so none is notified.
    setState(RewardState.COMMON);
    addListeners();
  }
  
  private void addListeners()
  {
    addListener(new VisibleClickListener()
    {
      public void clicked(InputEvent event, float x, float y)
      {
        super.clicked(event, x, y);
        // Only a prepared slot reacts to clicks. The state stays PREPARED_TO_GET_REWARD until the
        // animation handler sets CHECKED, so only the first click before then calls onClaim and
        // starts the animation.
        if ((AwardItem.this.state == RewardState.PREPARED_TO_GET_REWARD) && (!AwardItem.this.claiming))
        {
          if (AwardItem.this.listener != null) {
            AwardItem.this.listener.onClaim();
          }
          AwardItem.this.playGetReward();
        }
      }
    });
    // once the claim animation has finished, the slot switches to the checked state
    this.animation.setRenderOptions(new AnimationState.AnimationStateAdapter()
    {
      public void complete(AnimationState.TrackEntry entry)
      {
        super.complete(entry);
        // Only the completion of get_reward moves to CHECKED; other animations finishing are
        // ignored.
        if (entry.getAnimation().getName().equals("get_reward")) {
          AwardItem.this.setState(AwardItem.RewardState.CHECKED);
        }
      }
    });
  }
  
  public void dispose()
  {
    super.dispose();
    // Released once and nulled, so a second dispose does not release it again.
    if (this.loadedTexture != null) {
      this.loadedTexture.release();
    }
    this.loadedTexture = null;
  }
  
  protected SelectorWidget createItemView(ItemTypes.ItemType type, int level, int rating)
  {
    SelectorWidget widget = super.createItemView(type, level, rating);
    Color shade = new Color(ColorPalette.paletteColor043);
    // Palette colour at 94 percent opacity for the badge background.
    shade.a = 0.94F;
    widget.setBadgeBackground(ShaderDrawable.createRoundedRect(shade, 0.0F, 9.0F, 9.0F, 0.0F));
    widget.setFontColor(ColorPalette.paletteColor007);
    // defaultView can be null, so both steps are guarded.
    if (this.defaultView != null) {
      this.defaultView.setIconScale(1.5F);
    }
    if (this.defaultView != null) {
      this.defaultView.invalidate();
    }
    return widget;
  }
  
  protected void showChecked()
  {
    this.background.setPatch(this.bgPatch);
    this.checkOverlay.setVisible(true);
    // Brought to front so the check mark draws over the item and animation.
    this.checkOverlay.toFront();
    this.lockOverlay.setVisible(false);
    setShine(false);
    this.attention.setAttention(false);
  }
  
  protected void showCommon()
  {
    setShine(false);
    this.attention.setAttention(false);
    this.lockOverlay.setVisible(false);
    this.checkOverlay.setVisible(false);
    this.background.setPatch(this.bgPatch);
  }
  
  public RewardState getState()
  {
    return this.state;
  }
  
  public void playGetReward()
  {
    this.claiming = true;
    // Clears any running shine before starting get_reward; claiming is set first so clicks in
    // between are ignored.
    this.animation.clear();
    this.animation.setVisible(true);
    this.attention.setAttention(false);
    this.animation.toFront();
    this.animation.findPoint(0, "get_reward", false);
  }
  
  public void layout()
  {
    super.layout();
    // The animation is centred on the slot, while the attention icon sits at its top-right corner.
    this.animation.setPosition(this.width / 2.0F, this.height / 2.0F);
    this.attention.setPosition(getWidth(), getHeight());
  }
  
  protected void showLocked()
  {
    this.background.setPatch(this.bgPatch);
    this.lockOverlay.setVisible(true);
    this.lockOverlay.toFront();
    setShine(false);
    this.attention.setAttention(false);
    this.checkOverlay.setVisible(false);
  }
  
  protected void showPrepared()
  {
    // The green background plus shine and attention mark a slot that can be claimed.
    this.background.setPatch(this.greenBgPatch);
    setShine(true);
    this.attention.setAttention(true);
    this.animation.toFront();
    this.attention.toFront();
    this.lockOverlay.setVisible(false);
    this.checkOverlay.setVisible(false);
  }
  
  public Cell addItemCell(ItemTypes.ItemType type, int level, int rating)
  {
    SelectorWidget icon = createItemView(type, level, rating);
    this.cell.setActor(icon).size(150.0F);
    this.cell.size(this.width, this.height);
    // Keeps the attention icon drawn above the newly placed item.
    this.attention.toFront();
    return this.cell;
  }
  
  public Cell addItem(ItemKey key, int count)
  {
    return addItemCell(key.getType(), key.getLevel(), count);
  }
  
  public void setListener(RewardStateListener listener)
  {
    this.listener = listener;
  }
  
  public void setShine(boolean val)
  {
    // Resets the claim guard whenever shine is toggled, including from showChecked after
    // get_reward completes.
    this.claiming = false;
    this.animation.setVisible(val);
    if (val) {
      this.animation.findPoint(0, "frame_shine", true);
    } else {
      this.animation.clear();
    }
  }
  
  public void setState(RewardState state)
  {
    // Setting the current state again triggers no callback and no visual refresh.
    if (this.state == state) {
      return;
    }
    if (this.listener != null) {
      // The listener gets the new state before this.state changes, so getState inside the callback
      // still returns the previous one.
      this.listener.onStateChanged(state);
    }
    this.state = state;
    switch (state)
    {
    case LOCKED: 
      showLocked();
      break;
    case COMMON: 
      showCommon();
      break;
    case PREPARED_TO_GET_REWARD: 
      showPrepared();
      break;
    case CHECKED: 
      showChecked();
    }
  }
  
  /**
   * onStateChanged fires on every real state change; onClaim fires once per accepted click on a
   * prepared slot.
   */
  public static abstract interface RewardStateListener
  {
    public abstract void onStateChanged(AwardItem.RewardState paramRewardState);
    
    public abstract void onClaim();
  }
  
  public static enum RewardState
  {
    LOCKED,  CHECKED,  PREPARED_TO_GET_REWARD,  COMMON;
    
    private RewardState() {}
  }
}
