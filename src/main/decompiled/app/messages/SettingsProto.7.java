/*
 * Defines a protobuf message type for a large settings record. SettingsProto holds the descriptor,
 * which it takes from the first message type of a registry, and Settings holds the parsed values.
 * Data comes in through PARSER, which parseFrom(byte[]) uses, and goes out through the getters.
 * Optional scalars and sub-messages record whether they are set in two int bit sets, bitField0 and
 * bitField1. The has-methods test those bits, and equals checks them before it compares any value.
 * Sub-message getters return the type's default instance in place of a null field, enum getters
 * turn stored numbers back into constants with a fallback, and builders start from the shared
 * DEFAULT_INSTANCE through toBuilder.
 */
package app.messages;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import java.util.List;

public final class SettingsProto {

	/**
	 * Index 0 of the registry's message types, so this relies on Settings being the first message
	 * type the registry lists. getDescriptor returns it as is.
	 */
	private static final Descriptors.Descriptor descriptor =
	    getRegistry().getMessageTypes().get(0);

	/**
	 * Table that internalGetFieldAccessorTable binds to Settings and Settings.Builder on first
	 * use. Reflective field access goes through it.
	 */
	private static final GeneratedMessageV3.FieldAccessorTable
	    DESCRIPTOR;

	private static final GeneratedMessageV3.FieldAccessorTable
	    DESCRIPTOR_B;

	private static final Descriptors.Descriptor INTERNAL_ACCESSOR_TABLE;

	private static final Descriptors.Descriptor SUMMARY_ACCESSOR_TABLE;

	/**
	 * Presence of a field and its value are kept apart: a set int holding 0 and an unset one
	 * return the same getter value, but has-methods and equals tell them apart.
	 */
	public static final class Settings extends
	    GeneratedMessageV3 implements MessageOrBuilder {

		/**
		 * Shared empty instance returned by both default-instance getters. toBuilder recognises it
		 * by identity and skips the merge for it.
		 */
		private static final Settings DEFAULT_INSTANCE;

		static {
			DEFAULT_INSTANCE = new Settings();
		}

		@Deprecated
		public static final Parser<Settings> PARSER =
		    new AbstractParser<Settings>() {
			    @Override
			    public Settings parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
				    return new Settings(input, extensionRegistry);
			    }
		    };

		/**
		 * Raw enum number, not the constant. getPlatform converts it, and equals compares it
		 * directly.
		 */
		private int platform;
		private int kind;
		private List<Entry> entries;
		private volatile Object name;
		private int mode;
		/**
		 * Primitive int list, so getItemIds(index) reads an element without boxing it.
		 */
		private Internal.IntList itemIds;
		private List<ItemProto.Item> items;
		/**
		 * Same primitive storage as itemIds, read through getTags and getTagsCount.
		 */
		private Internal.IntList tags;
		// Presence bits of the optional fields, continued from bitField0
		private int bitField1;
		private ChestProto.Chest dailyChest;
		private ChestProto.Chest freeChest;
		private int openedChests;
		private ShopProto.ShopState shop;
		private PurchaseProto.Subscription subscription;
		private PurchaseProto.PurchaseHistory purchases;
		private Limits limits;
		private TutorialProto.Tutorial tutorial;
		private TournamentProto.TournamentState tournament;
		private NotificationProto.NotificationSettings notifications;
		private long lastLoginTime;
		private int loginStreak;
		private Cooldowns cooldowns;
		private ProfileProto.Avatar previewAvatar;
		private boolean adsRemoved;
		private CurrencyProto.Balance wallet;
		// Presence bits of the optional fields
		private int bitField0;
		private int trophies;
		private long createdTime;
		private FriendsProto.FriendList friends;
		private int level;
		private Boost boost;
		private boolean guest;
		private Rating rating;
		private ClubProto.Membership club;
		private InboxProto.Inbox inbox;
		private LeagueProto.LeagueStanding league;
		private ProfileProto.Nameplate nameplate;
		private long experience;
		private PassProto.PassProgress pass;
		private EventProto.EventProgress event;
		private AchievementProto.Achievements achievements;
		private DailyProto.DailyReward dailyReward;
		private AdsProto.AdState ads;
		private QuestProto.QuestLog quests;
		private ProfileProto.Avatar avatar;
		private SeasonProto.SeasonProgress season;
		private CareerProto.Career career;
		private StatsProto.Stats stats;
		private GarageProto.Garage garage;
		private CurrencyProto.Balance bank;
		private int version;
		private int gems;
		private long userId;

		/**
		 * Goes through toBuilder on the default instance, which takes the identity branch and
		 * returns an empty Builder with no merge.
		 */
		public static Settings.Builder newBuilder() {

			return DEFAULT_INSTANCE.toBuilder();
		}

		public static Settings getDefaultInstance() {

			return DEFAULT_INSTANCE;
		}

		public static final Descriptors.Descriptor getDescriptor() {

			return SettingsProto.descriptor;
		}

		/**
		 * Malformed bytes raise InvalidProtocolBufferException. Through AbstractParser, a message
		 * that parses but is not initialized raises it too.
		 */
		public static Settings parseFrom(
				byte[] data) throws InvalidProtocolBufferException {

			return PARSER.parseFrom(data);
		}

		/**
		 * Returns the stored list itself, not a copy, so the caller and this message share one
		 * list object.
		 */
		public List<Entry> getEntriesList() {

			return this.entries;
		}

		public boolean hasKind() {

			// Bit 22 of bitField0. kind is stored as a number, so this bit is the only way to tell
			// an explicit 0 from an absent value.
			return (this.bitField0 & 0x00400000) != 0;
		}

		public ShopProto.ShopState getShop() {

			// A null field yields the shared default ShopState, so callers can chain getters
			// without null checks. Use hasShop to tell an absent value from an empty one. The
			// other sub-message getters follow this same pattern.
			return this.shop == null
			    ? ShopProto.ShopState.getDefaultInstance()
			    : this.shop;
		}

		public boolean hasQuests() {

			return (this.bitField0 & 0x00000200) != 0;
		}

		public PlatformProto.Platform getPlatform() {

			// forNumber returns null for a number that has no constant in the enum.
			PlatformProto.Platform result = PlatformProto.Platform.forNumber(this.platform);
			// Such numbers read as GPGS, not null. equals still compares the raw numbers, so two
			// messages holding different unknown numbers are unequal even though both getters
			// return GPGS.
			return result == null ? PlatformProto.Platform.GPGS : result;
		}

		public boolean hasTrophies() {

			// The mask is bit 31, the sign bit, which makes it negative as an int. The != 0 test
			// still works here, where a > 0 test would miss it.
			return (this.bitField0 & 0x80000000) != 0;
		}

		public ChestProto.Chest getDailyChest() {

			return this.dailyChest == null
			    ? ChestProto.Chest.getDefaultInstance()
			    : this.dailyChest;
		}

		public boolean hasRank() {

			return (this.bitField0 & 0x08000000) != 0;
		}

		public Rating getRating() {

			return this.rating == null
			    ? Rating.getDefaultInstance()
			    : this.rating;
		}

		public boolean hasShop() {

			// Bit 15 of bitField1, not bitField0. Each flag belongs to one of the two words, so a
			// mask is only meaningful against the field it is tested with.
			return (this.bitField1 & 0x00008000) != 0;
		}

		public ProfileProto.Avatar getPreviewAvatar() {

			return this.previewAvatar == null
			    ? ProfileProto.Avatar.getDefaultInstance()
			    : this.previewAvatar;
		}

		/**
		 * Returns the stored int whether or not it was set. Pair it with hasOpenedChests, bit 16
		 * of bitField1, to tell an explicit zero from an absent value.
		 */
		public int getOpenedChests() {

			return this.openedChests;
		}

		public boolean hasPlatform() {

			return (this.bitField0 & 0x00040000) != 0;
		}

		public PurchaseProto.PurchaseHistory getPurchases() {

			return this.purchases == null
			    ? PurchaseProto.PurchaseHistory.getDefaultInstance()
			    : this.purchases;
		}

		public LeagueProto.LeagueStanding getLeague() {

			return this.league == null
			    ? LeagueProto.LeagueStanding.getDefaultInstance()
			    : this.league;
		}

		public boolean hasDailyChest() {

			return (this.bitField1 & 0x00040000) != 0;
		}

		public ChestProto.Chest getFreeChest() {

			return this.freeChest == null
			    ? ChestProto.Chest.getDefaultInstance()
			    : this.freeChest;
		}

		public PassProto.PassProgress getPass() {

			return this.pass == null
			    ? PassProto.PassProgress.getDefaultInstance()
			    : this.pass;
		}

		public boolean hasRating() {

			return (this.bitField0 & 0x00200000) != 0;
		}

		public CurrencyProto.Balance getWallet() {

			return this.wallet == null
			    ? CurrencyProto.Balance.getDefaultInstance()
			    : this.wallet;
		}

		public Boost getBoost() {

			return this.boost == null
			    ? Boost.getDefaultInstance()
			    : this.boost;
		}

		public boolean hasOpenedChests() {

			return (this.bitField1 & 0x00010000) != 0;
		}

		public NotificationProto.NotificationSettings getNotifications() {

			return this.notifications == null
			    ? NotificationProto.NotificationSettings.getDefaultInstance()
			    : this.notifications;
		}

		public EventProto.EventProgress getEvent() {

			return this.event == null
			    ? EventProto.EventProgress.getDefaultInstance()
			    : this.event;
		}

		public boolean hasLeague() {

			return (this.bitField0 & 0x00020000) != 0;
		}

		public ProfileProto.Nameplate getNameplate() {

			return this.nameplate == null
			    ? ProfileProto.Nameplate.getDefaultInstance()
			    : this.nameplate;
		}

		/**
		 * No range check here. Valid indices run from 0 to getItemIdsCount() - 1, and any other
		 * index is left to IntList.getInt to reject.
		 */
		public int getItemIds(int index) {

			return this.itemIds.getInt(index);
		}

		public boolean hasPass() {

			return (this.bitField0 & 0x00004000) != 0;
		}

		public AchievementProto.Achievements getAchievements() {

			return this.achievements == null
			    ? AchievementProto.Achievements.getDefaultInstance()
			    : this.achievements;
		}

		public int getItemIdsCount() {

			return this.itemIds.size();
		}

		public boolean hasBoost() {

			return (this.bitField0 & 0x01000000) != 0;
		}

		public ItemProto.Item getItems(int index) {

			return this.items.get(index);
		}

		/**
		 * The IntList is exposed as List<Integer>, so each element read through this view is
		 * boxed. getItemIds(index) avoids the boxing.
		 */
		public List<Integer> getItemIdsList() {

			return this.itemIds;
		}

		public boolean hasEvent() {

			return (this.bitField0 & 0x00002000) != 0;
		}

		public int getItemsCount() {

			return this.items.size();
		}

		public TournamentProto.TournamentState getTournament() {

			return this.tournament == null
			    ? TournamentProto.TournamentState.getDefaultInstance()
			    : this.tournament;
		}

		public boolean hasTournament() {

			return (this.bitField1 & 0x00000200) != 0;
		}

		public List<ItemProto.Item> getItemsList() {

			return this.items;
		}

		public TutorialProto.Tutorial getTutorial() {

			return this.tutorial == null
			    ? TutorialProto.Tutorial.getDefaultInstance()
			    : this.tutorial;
		}

		public boolean hasTutorial() {

			return (this.bitField1 & 0x00000400) != 0;
		}

		/**
		 * Like the other scalar getters, this returns the raw long even when bit 7 of bitField1,
		 * tested by hasLastLoginTime, is clear.
		 */
		public long getLastLoginTime() {

			return this.lastLoginTime;
		}

		public Limits getLimits() {

			return this.limits == null
			    ? Limits.getDefaultInstance()
			    : this.limits;
		}

		public boolean hasLimits() {

			return (this.bitField1 & 0x00000800) != 0;
		}

		public ModeProto.Mode getMode() {

			// Same fallback as getPlatform: a number with no Mode constant reads as RACE, while
			// hasMode and equals work on the stored number.
			ModeProto.Mode result = ModeProto.Mode.forNumber(this.mode);
			return result == null ? ModeProto.Mode.RACE : result;
		}

		public Cooldowns getCooldowns() {

			return this.cooldowns == null
			    ? Cooldowns.getDefaultInstance()
			    : this.cooldowns;
		}

		public boolean hasCooldowns() {

			return (this.bitField1 & 0x00000010) != 0;
		}

		public long getCreatedTime() {

			return this.createdTime;
		}

		public int getLevel() {

			return this.level;
		}

		public boolean hasLevel() {

			return (this.bitField0 & 0x02000000) != 0;
		}

		public long getExperience() {

			return this.experience;
		}

		public AdsProto.AdState getAds() {

			return this.ads == null
			    ? AdsProto.AdState.getDefaultInstance()
			    : this.ads;
		}

		public boolean hasAds() {

			return (this.bitField0 & 0x00000400) != 0;
		}

		public FriendsProto.FriendList getFriends() {

			return this.friends == null
			    ? FriendsProto.FriendList.getDefaultInstance()
			    : this.friends;
		}

		public boolean hasPreviewAvatar() {

			return (this.bitField1 & 0x00000008) != 0;
		}

		public boolean hasPurchases() {

			return (this.bitField1 & 0x00002000) != 0;
		}

		/**
		 * Delegates to newBuilder, so a builder for this type and a static builder start out the
		 * same.
		 */
		@Override
		public Settings.Builder newBuilderForType() {

			return newBuilder();
		}

		@Override
		public Settings getDefaultInstanceForType() {

			return DEFAULT_INSTANCE;
		}

		public boolean hasFreeChest() {

			return (this.bitField1 & 0x00020000) != 0;
		}

		/**
		 * Builder attached to a parent builder, used when this message is edited as a nested field
		 * of another message.
		 */
		@Override
		protected Settings.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {

			return new Settings.Builder(parent);
		}

		@Override
		protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {

			// ensureFieldAccessorsInitialized binds the accessors for these two classes on the
			// first call and returns the same table after that, so callers need no setup before
			// reflective access.
			return SettingsProto.DESCRIPTOR
			    .ensureFieldAccessorsInitialized(Settings.class, Settings.Builder.class);
		}

		/**
		 * Lowest bit of bitField1. A wallet that is set but empty still counts as present here and
		 * in equals.
		 */
		public boolean hasWallet() {

			return (this.bitField1 & 0x00000001) != 0;
		}

		public InboxProto.Inbox getInbox() {

			return this.inbox == null
			    ? InboxProto.Inbox.getDefaultInstance()
			    : this.inbox;
		}

		public boolean hasNotifications() {

			return (this.bitField1 & 0x00000100) != 0;
		}

		@Override
		public Settings.Builder toBuilder() {

			// The identity check avoids merging the empty default. Any other instance is copied
			// into a new Builder through mergeFrom.
			return this == DEFAULT_INSTANCE
			    ? new Settings.Builder()
			    : new Settings.Builder().mergeFrom(this);
		}

		public ProfileProto.Avatar getAvatar() {

			return this.avatar == null
			    ? ProfileProto.Avatar.getDefaultInstance()
			    : this.avatar;
		}

		public boolean hasNameplate() {

			return (this.bitField0 & 0x00010000) != 0;
		}

		public int getVersion() {

			return this.version;
		}

		public boolean hasAchievements() {

			return (this.bitField0 & 0x00001000) != 0;
		}

		public int getTags(int index) {

			return this.tags.getInt(index);
		}

		public boolean hasLastLoginTime() {

			return (this.bitField1 & 0x00000080) != 0;
		}

		public int getTagsCount() {

			return this.tags.size();
		}

		public boolean hasMode() {

			return (this.bitField0 & 0x20000000) != 0;
		}

		public List<Integer> getTagsList() {

			return this.tags;
		}

		public boolean hasCreatedTime() {

			return (this.bitField0 & 0x40000000) != 0;
		}

		public int getLoginStreak() {

			return this.loginStreak;
		}

		public boolean hasExperience() {

			return (this.bitField0 & 0x00008000) != 0;
		}

		public GarageProto.Garage getGarage() {

			return this.garage == null
			    ? GarageProto.Garage.getDefaultInstance()
			    : this.garage;
		}

		public boolean hasFriends() {

			return (this.bitField0 & 0x10000000) != 0;
		}

		/**
		 * Walks the fields in a fixed order and stops at the first difference. For each optional
		 * field it checks presence first and compares values only when both sides have it set.
		 * Repeated fields are compared as whole lists. Unknown fields are compared last.
		 */
		@Override
		public boolean equals(Object obj) {

			if (obj == this) {
				return true;
			}
			// An object that is not a Settings goes to GeneratedMessageV3.equals instead of
			// getting false directly.
			if (!(obj instanceof Settings)) {
				return super.equals(obj);
			}
			Settings other = (Settings) obj;
			if (hasUserId() != other.hasUserId()) {
				return false;
			}
			// Reached only when both sides agree on presence. If both are unset, their values are
			// never compared.
			if (hasUserId() && getUserId() != other.getUserId()) {
				return false;
			}
			if (hasGems() != other.hasGems()) {
				return false;
			}
			if (hasGems() && getGems() != other.getGems()) {
				return false;
			}
			if (hasVersion() != other.hasVersion()) {
				return false;
			}
			if (hasVersion() && getVersion() != other.getVersion()) {
				return false;
			}
			if (hasBank() != other.hasBank()) {
				return false;
			}
			if (hasBank() && !getBank().equals(other.getBank())) {
				return false;
			}
			if (hasGarage() != other.hasGarage()) {
				return false;
			}
			if (hasGarage() && !getGarage().equals(other.getGarage())) {
				return false;
			}
			if (hasStats() != other.hasStats()) {
				return false;
			}
			if (hasStats() && !getStats().equals(other.getStats())) {
				return false;
			}
			if (hasCareer() != other.hasCareer()) {
				return false;
			}
			if (hasCareer() && !getCareer().equals(other.getCareer())) {
				return false;
			}
			if (hasSeason() != other.hasSeason()) {
				return false;
			}
			if (hasSeason() && !getSeason().equals(other.getSeason())) {
				return false;
			}
			if (hasAvatar() != other.hasAvatar()) {
				return false;
			}
			if (hasAvatar() && !getAvatar().equals(other.getAvatar())) {
				return false;
			}
			if (hasQuests() != other.hasQuests()) {
				return false;
			}
			if (hasQuests() && !getQuests().equals(other.getQuests())) {
				return false;
			}
			if (hasAds() != other.hasAds()) {
				return false;
			}
			if (hasAds() && !getAds().equals(other.getAds())) {
				return false;
			}
			if (hasDailyReward() != other.hasDailyReward()) {
				return false;
			}
			if (hasDailyReward() && !getDailyReward().equals(other.getDailyReward())) {
				return false;
			}
			if (hasAchievements() != other.hasAchievements()) {
				return false;
			}
			if (hasAchievements() && !getAchievements().equals(other.getAchievements())) {
				return false;
			}
			if (hasEvent() != other.hasEvent()) {
				return false;
			}
			if (hasEvent() && !getEvent().equals(other.getEvent())) {
				return false;
			}
			if (hasPass() != other.hasPass()) {
				return false;
			}
			if (hasPass() && !getPass().equals(other.getPass())) {
				return false;
			}
			if (hasExperience() != other.hasExperience()) {
				return false;
			}
			if (hasExperience() && getExperience() != other.getExperience()) {
				return false;
			}
			if (hasNameplate() != other.hasNameplate()) {
				return false;
			}
			if (hasNameplate() && !getNameplate().equals(other.getNameplate())) {
				return false;
			}
			if (hasLeague() != other.hasLeague()) {
				return false;
			}
			if (hasLeague() && !getLeague().equals(other.getLeague())) {
				return false;
			}
			if (hasPlatform() != other.hasPlatform()) {
				return false;
			}
			// Enum fields compare the stored number rather than the getter result, so unrecognised
			// numbers do not collapse into the fallback constant.
			if (hasPlatform() && this.platform != other.platform) {
				return false;
			}
			if (hasInbox() != other.hasInbox()) {
				return false;
			}
			if (hasInbox() && !getInbox().equals(other.getInbox())) {
				return false;
			}
			if (hasClub() != other.hasClub()) {
				return false;
			}
			if (hasClub() && !getClub().equals(other.getClub())) {
				return false;
			}
			if (hasRating() != other.hasRating()) {
				return false;
			}
			if (hasRating() && !getRating().equals(other.getRating())) {
				return false;
			}
			if (hasKind() != other.hasKind()) {
				return false;
			}
			if (hasKind() && this.kind != other.kind) {
				return false;
			}
			if (hasGuest() != other.hasGuest()) {
				return false;
			}
			if (hasGuest() && isGuest() != other.isGuest()) {
				return false;
			}
			if (hasBoost() != other.hasBoost()) {
				return false;
			}
			if (hasBoost() && !getBoost().equals(other.getBoost())) {
				return false;
			}
			if (hasLevel() != other.hasLevel()) {
				return false;
			}
			if (hasLevel() && getLevel() != other.getLevel()) {
				return false;
			}
			// Repeated fields have no presence bit. Two empty lists are equal, and List.equals
			// makes element order count, so [1, 2] and [2, 1] differ.
			if (!getEntriesList().equals(other.getEntriesList())) {
				return false;
			}
			if (hasName() != other.hasName()) {
				return false;
			}
			if (hasName() && !getName().equals(other.getName())) {
				return false;
			}
			if (hasRank() != other.hasRank()) {
				return false;
			}
			if (hasRank() && getRank() != other.getRank()) {
				return false;
			}
			if (hasFriends() != other.hasFriends()) {
				return false;
			}
			if (hasFriends() && !getFriends().equals(other.getFriends())) {
				return false;
			}
			if (hasMode() != other.hasMode()) {
				return false;
			}
			if (hasMode() && this.mode != other.mode) {
				return false;
			}
			if (hasCreatedTime() != other.hasCreatedTime()) {
				return false;
			}
			if (hasCreatedTime() && getCreatedTime() != other.getCreatedTime()) {
				return false;
			}
			if (hasTrophies() != other.hasTrophies()) {
				return false;
			}
			if (hasTrophies() && getTrophies() != other.getTrophies()) {
				return false;
			}
			if (hasWallet() != other.hasWallet()) {
				return false;
			}
			if (hasWallet() && !getWallet().equals(other.getWallet())) {
				return false;
			}
			if (!getItemIdsList().equals(other.getItemIdsList())) {
				return false;
			}
			if (hasAdsRemoved() != other.hasAdsRemoved()) {
				return false;
			}
			if (hasAdsRemoved() && isAdsRemoved() != other.isAdsRemoved()) {
				return false;
			}
			if (hasLastSaveTime() != other.hasLastSaveTime()) {
				return false;
			}
			if (hasLastSaveTime() && getLastSaveTime() != other.getLastSaveTime()) {
				return false;
			}
			if (hasPreviewAvatar() != other.hasPreviewAvatar()) {
				return false;
			}
			if (hasPreviewAvatar() && !getPreviewAvatar().equals(other.getPreviewAvatar())) {
				return false;
			}
			if (hasCooldowns() != other.hasCooldowns()) {
				return false;
			}
			if (hasCooldowns() && !getCooldowns().equals(other.getCooldowns())) {
				return false;
			}
			if (hasLastRewardTime() != other.hasLastRewardTime()) {
				return false;
			}
			if (hasLastRewardTime() && getLastRewardTime() != other.getLastRewardTime()) {
				return false;
			}
			if (!getItemsList().equals(other.getItemsList())) {
				return false;
			}
			if (hasLoginStreak() != other.hasLoginStreak()) {
				return false;
			}
			if (hasLoginStreak() && getLoginStreak() != other.getLoginStreak()) {
				return false;
			}
			if (!getTagsList().equals(other.getTagsList())) {
				return false;
			}
			if (hasLastLoginTime() != other.hasLastLoginTime()) {
				return false;
			}
			if (hasLastLoginTime() && getLastLoginTime() != other.getLastLoginTime()) {
				return false;
			}
			if (hasNotifications() != other.hasNotifications()) {
				return false;
			}
			if (hasNotifications() && !getNotifications().equals(other.getNotifications())) {
				return false;
			}
			if (hasTournament() != other.hasTournament()) {
				return false;
			}
			if (hasTournament() && !getTournament().equals(other.getTournament())) {
				return false;
			}
			if (hasTutorial() != other.hasTutorial()) {
				return false;
			}
			if (hasTutorial() && !getTutorial().equals(other.getTutorial())) {
				return false;
			}
			if (hasLimits() != other.hasLimits()) {
				return false;
			}
			if (hasLimits() && !getLimits().equals(other.getLimits())) {
				return false;
			}
			if (hasTournamentEntry() != other.hasTournamentEntry()) {
				return false;
			}
			if (hasTournamentEntry() && !getTournamentEntry().equals(other.getTournamentEntry())) {
				return false;
			}
			if (hasPurchases() != other.hasPurchases()) {
				return false;
			}
			if (hasPurchases() && !getPurchases().equals(other.getPurchases())) {
				return false;
			}
			if (hasSubscription() != other.hasSubscription()) {
				return false;
			}
			if (hasSubscription() && !getSubscription().equals(other.getSubscription())) {
				return false;
			}
			if (hasShop() != other.hasShop()) {
				return false;
			}
			if (hasShop() && !getShop().equals(other.getShop())) {
				return false;
			}
			if (hasOpenedChests() != other.hasOpenedChests()) {
				return false;
			}
			if (hasOpenedChests() && getOpenedChests() != other.getOpenedChests()) {
				return false;
			}
			if (hasFreeChest() != other.hasFreeChest()) {
				return false;
			}
			if (hasFreeChest() && !getFreeChest().equals(other.getFreeChest())) {
				return false;
			}
			if (hasDailyChest() != other.hasDailyChest()) {
				return false;
			}
			if (hasDailyChest() && !getDailyChest().equals(other.getDailyChest())) {
				return false;
			}
			if (hasReferral() != other.hasReferral()) {
				return false;
			}
			if (hasReferral() && !getReferral().equals(other.getReferral())) {
				return false;
			}
			// Fields that this schema did not recognise while parsing still count. Two messages
			// that match in every known field but carry different unknown data are unequal.
			if (!this.unknownFields.equals(other.unknownFields)) {
				return false;
			}
			return true;
		}

		public CareerProto.Career getCareer() {

			return this.career == null
			    ? CareerProto.Career.getDefaultInstance()
			    : this.career;
		}

		/**
		 * Bit 19 of bitField0. getInbox returns the default Inbox whenever the field is null, so
		 * only this bit shows whether an inbox was set.
		 */
		public boolean hasInbox() {

			return (this.bitField0 & 0x00080000) != 0;
		}

		public long getUserId() {

			return this.userId;
		}

		public boolean hasAvatar() {

			return (this.bitField0 & 0x00000100) != 0;
		}

		public StatsProto.Stats getStats() {

			return this.stats == null
			    ? StatsProto.Stats.getDefaultInstance()
			    : this.stats;
		}

		/**
		 * Bit 2 of bitField0. getVersion returns the stored int either way, so check this first
		 * when an explicit 0 must differ from an absent version.
		 */
		public boolean hasVersion() {

			return (this.bitField0 & 0x00000004) != 0;
		}
	}
}
