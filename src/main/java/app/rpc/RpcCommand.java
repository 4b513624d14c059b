/*
 * Maps each remote-call command to a fixed integer id and back. Each constant keeps its id from
 * the constructor. Once all constants exist, a static block walks values() in declaration order
 * and fills the byId map, stopping class initialization if two constants share an id. fromId
 * resolves an incoming id with one map lookup, and getName returns the constant's own identifier,
 * so renaming a constant changes that string while its id stays the same.
 */
package app.rpc;

import game.shared.common.commands.Command;
import net.protocol.IdentifiedType;

import java.util.HashMap;

/**
 * The id returned by getId is unrelated to ordinal(), so code that needs the numeric command value
 * must call getId.
 */
public enum RpcCommand implements IdentifiedType {
	/**
	 * fromId(0) returns NONE, whereas an id that no constant declares returns null.
	 */
	NONE(0),
	/**
	 * These ids are read from Command while this enum initializes, so their values are set by that
	 * class. If any of them equals one of the literal ids below, the static block throws.
	 */
	getContentVersion(Command.getContentVersion.getId()),
	getPatchContainer(Command.getPatchContainer.getId()),
	getPatchFile(Command.getPatchFile.getId()),
	getContentPart(Command.getContentPart.getId()),
	checkVersion(Command.checkVersion.getId()),
	ping(Command.ping.getId()),
	connect(Command.connect.getId()),

	/**
	 * From here on ids are literals in numeric blocks with gaps between them. A new constant needs
	 * an id that no other constant uses, including those taken from Command.
	 */
	init(101),
	load(102),
	onLevelUp(103),
	checkBan(105),
	onShutdown(106),
	link(107),
	unlink(108),
	checkPendingTransactions(109),
	onUpdateUserEvent(110),
	onNotificationEvent(111),
	acceptEULA(112),
	sendNotificationEvent(113),
	check(114),
	syncTime(115),
	getCheatEngines(116),
	saveTutorial(117),
	resetTutorials(118),
	deletePersonalData(119),
	syncClientServerTime(120),
	generateLinkingCode(121),
	linkByCode(122),
	deleteLink(123),
	getLinkedAccounts(124),
	isAccountLinked(125),
	
	onlineHandshake(150),
	onlineRequestServerList(151),
	onlineUpdateServerInfo(152),
	onlineSaveCarPredictor(155),
	onlineLoadCarPredictor(156),
	onlineStartLobby(157),
	onlineReady(158),
	onlineFinishParams(159),
	onlineFinishRace(160),
	onlineEvent(161),

	buyCar(200),
	buyUpgrade(201),
	buyItem(202),
	getSwapDetailsList(203),
	buySwapDetail(204),
	sellSwapDetail(205),
	createFirstRide(206),
	generateCarsFirstShop(207),
	chooseFirstCar(208),
	createCarForTrailer(209),

	selectCar(300),
	removeCar(301),
	sellCar(302),

	removeUpgrade(400),
	sellUpgrade(401),
	sellUpgrades(402),
	sellItem(403),
	sellItems(404),
	sellLootBox(405),
	sellLootBoxes(406),
	openLootBox(407),
	sellCoupons(408),
	openCarKey(409),

	upgradeEngine(500),
	installUpgrade(501),
	uninstallUpgrade(502),
	configUpgrade(503),
	paintCar(504),
	washCar(505),
	configUpgrades(506),
	loadSetting(507),
	updateWheelPosition(508),
	startDynoTest(509),
	saveDynoTest(510),
	loadDynoTest(511),
	configTransmission(515),
	saveSpeedTest(516),
	configMuffler(517),
	configShiftLamps(518),
	getUserDecal(519),
	selectGearSet(520),
	configTimingGear(521),
	configLaunchControl(522),
	createSwap(523),
	extractEngine(524),
	configTiresPsi(525),
	configShifterSettings(526),
	updateCarPower(527),
	saveTransmission(528),
	saveSuspension(529),
	saveTires(530),
	saveDyno(531),

	registerCar(601),
	unregisterCar(602),
	getNumbersShop(603),
	buyNumber(604),
	swapNumbers(605),
	getNumbersShopForRegions(606),

	updateEnemies(701),
	updatePointsEnemies(702),
	createRace(703),
	getRaceAward(704),
	brakeRace(705),
	fastRace(706),
	saveRaceSnapshots(707),
	pollRaceSnapshots(708),
	clearRaceSnapshots(709),
	setRaceSnapshotsChance(710),
	updateAutoRaceEnemies(711),
	updateChampionshipEnemies(712),
	buyRevengeRace(713),

	updateQuests(801),
	completeQuest(802),
	completeCurrentDailyq(803),
	observeDailyq(804),

	updateChat(901),
	sendChatMessage(902),
	sendPrivateChatMessage(903),
	deleteChatMessage(904),
	onNewChatMessage(905),
	onDeleteChatMessage(906),
	onChatRace(907),
	getTelegramRegistration(908),
	createChannel(909),
	renameChannel(910),
	removeChannel(911),
	selectRoom(912),
	mutePlayer(913),
	unlinkTelegramRegistration(914),

	loadMail(1001),
	sendMail(1002),
	readMail(1003),
	readAllMails(1004),
	deleteMail(1005),
	deleteReadedMails(1006),
	onNewMail(1007),
	updateMails(1008),

	registerInTournament(1101),
	getTournamentEnemy(1102),
	onTournamentStart(1103),
	onTournamentFinish(1104),
	onTournamentSchedule(1105),
	loadTournamentTop(1106),

	updateTop(1201),
	onTopPlaceChanged(1202),
	onTopRatingChanged(1203),
	getTopCar(1205),
	getSeasonEnd(1206),
	clearTop(1207),

	updateUserInfo(1301),
	getAvatar(1302),
	updateAvatar(1303),
	updateUserName(1304),
	resetLevel(1305),

	inappPurchase(1401),
	getBank(1402),
	getPurchaseList(1403),
	exchange(1404),
	exchangeDeprecatedResources(1405),
	checkPurchaseStatus(1406),
	webPurchase(1407),

	craftUpgrade(1601),

	saveCurrentPaint(1701),
	renamePaintItem(1702),
	applyPaint(1703),
	deletePaint(1704),
	sharePaint(1705),
	obtainPaint(1706),
	unSharePaint(1707),
	resetPaint(1708),
	saveUserColor(1709),
	getAuthorId(1710),
	loadPrivatePaint(1711),

	sendWorldNetEvent(1800),
	onWorldNetEvent(1801),
	updateMemberStatus(1802),
	requestObjectCreation(1803),
	requestObjectDestroy(1804),
	onWorldEventContainer(1806),

	onLobbyEvent(1902),
	exitLobby(1903),
	readyLobby(1904),
	onOnlineRaceEvent(1910),


	lobbySendChallenge(1913),
	lobbyAcceptChallenge(1914),
	lobbyCancelChallenge(1915),
	lobbyJoin(1916),
	lobbyReady(1917),
	lobbySendAward(1918),

	/**
	 * Lobby search
	 */
	lobbyFind(1919),
	lobbyCancelFind(1920),

	breakOnlineRace(1927),
	checkQueueStatus(1928),
	getUser(1929),
	sendRaceRequest(1930),
	sendLobbyEvent(1931),
	socialUserInvited(2000),

	requestRatingActivity(2100),

	assembleItems(2500),

	loadWalletPage(3000),
	sendAddPendingTransactionEvent(3002),
	loadFilteredWallet(3003),
	refuel(4001),

	updateUserVersion(4002),
	changeQualification(5001),
	getClan(6000),
	createClan(6001),
	deleteClan(6002),
	updateClan(6003),
	inviteToClan(6004),
	acceptInvitation(6005),
	inviteEvent(6006),
	leaveClan(6007),
	deleteFromClan(6008),
	deleteFromClanEvent(6009),
	updateClanMemberType(6010),
	donateToClan(6011),
	updateClanInfo(6012),
	buyClanUpgrade(6013),
	updateEngineer(6014),
	updatePainter(6015),
	offerCar(6016),
	acceptCar(6017),
	completeCar(6018),
	getClanLog(6019),
	setupCarToGarage(6020),
	loadClanStatistic(6021),
	selectRegion(6022),
	getRegionTop(6023),
	getRegionsInfo(6024),
	updateClanBonuses(6025),
	getClanTop(6026),
	previewClan(6027),
	payPenalty(6028),
	getClanStatsData(6029),
	onSelectRegion(6030),
	inviteEventAnswer(6031),
	updateClanLeadershipRegions(6498),

	getStockMarketSlots(6501),
	getStockMarketGraphic(6502),
	createAsk(6503),
	createBid(6504),
	cancelAsk(6505),
	cancelBid(6506),
	consumeUserStore(6507),
	getStockUserStore(6508),
	onStockUpdateUserStore(6509),
	getStockAsks(6510),
	getStockBids(6511),
	getStockHistory(6512),
	removeStockHistoryForUser(6513),
	restoreStockHistoryForUser(6514),
	getStockMarketSlot(6515),

	getMarket(6600),
	buyInMarket(6601),
	sellInMarket(6602),
	getMyLotsInMarket(6603),
	getHistory(6604),
	getInventoryMarket(6605),
	addFavourites(6606),
	removeFavourites(6607),
	recallFromMarket(6608),

	getVinylMarketBlock(6700),
	buyVinyl(6701),
	sellVinyl(6702),
	revokeVinyl(6703),
	rateVinyl(6704),
	addVinylToFavourites(6705),
	removeVinylFromFavourites(6706),
	consumeVinylsMoney(6707),
	onVinylBought(6708), 
	removeVinylFromMarket(6719),
	removeVinylFromUser(6710),
	onVinylRemoved(6711),
	getMarketPage(6712),
	setEditorsChoice(6713),
	removeEditorsChoice(6714),
	getRandomVinyl(6715),
	getRandomVinyls(6716),

	loadUserCarPaints(6805),

	loadPaintArchive(6806),
	addPaintToArchive(6807),
	retrievePaintFromArchive(6808),

	obtainChampionshipRewards(7100),

	signContract(8001),
	getContract(8002),
	consumeContractReward(8003),
	consumeContractPremiumReward(8004),
	consumeContractCar(8005),
	changeTask(8007),
	giveGameTaskReward(8008),
	giveMoneyAllCompletedReward(8009),
	giveThingAllCompletedReward(8010),
	giveRewardForGameTasks(8011),
	giveAllAutoReward(8012),

	installSwapUpgrade(9001),
	installMainSwapUpgrade(9002),



	/**
	 * Declaration order is not numeric order: this 990001 block comes before the 50001 block
	 * below. values(), ordinal() and the static block follow declaration order, while fromId
	 * depends only on the id.
	 */
	addGameBan(990001),

	removeGameBan(990002),

	addChatBan(990003),

	removeChatBan(990004),

	addChatModerator(990005),

	removeChatModerator(990006),

	sendSystemMail(990007),

	hacking(990008),

	timeTopDisqualified(990009),

	tournamentDisqualified(990010),
	addTransactionGameBan(990011),

	clearOutdatedUsers(990012),
	
	lockClan(990013),
	
	sendComplaint(990014),
	
	refundPenalty(990015),
	
	getStatistic(990016),
	
	startRandomClanTournament(990017),
	
	sendCarTo(990018),
	sendLootboxTo(990019),
	
	chargePenalty(990020),
	givePremiumStatus(990021),
	pickupPremiumStatus(990022),
	
	getPlayersCount(990023),
    addTester(990024),
    removeTester(990025),
    removeNewbie(990026),
	
	findClanByUser(990027),
	
	promoteClanMember(990028),
	demoteClanMember(990029),
	kickClanMember(990030),
	clanChargePenalty(990031),
	sendCarKeyTo(990032),
    saveRotationCars(990033),
    getRotationCars(990034),
    saveCustomCars(990035),
    getCustomCars(990036),
    writeSetting(990037),
    settingEvent(990038),
	getEconomyStatistic(990040),
	getChampionshipStatistic(990041),
	getUserBankPurchasesWithFirstBuyBonus(990042),
	recoverBankFirstPurchaseBonus(990043),
	rebootTelegramBot(990044),
	dropTelegramBot(990045),
	giveTopCar(990046),
	startRaceWithTop(990047),
	restoreUser(990048),
	deleteUser(990049),
	setClientSecret(990050),
	resetSecretByDeveloper(990051),

	setMoney(50001),
	setFuel(50002),
	addExp(50003),
	setBlockedMoney(50004),
	setClanBlockedMoney(50005),
	sendCar(50006),
	giveLotBox(50007),
	giveCoupon(50008),
	stressTestingStart(50009),
	stressTestingStop(50010),
	giveBlueprint(50011),
	refreshMarkets(50012),
	setLevel(50013),
	setQualification(50014),
	giveCarKey(50015),
	giveThing(50016),
	sendThing(50017),
	resetAllContracts(50018),
	dropAllMails(50019),
	upgradeCar(50020),
	giveSwapKit(50021),

	/**
	 * Within this block 100004 is declared before 100001, which does not affect lookups because
	 * byId is keyed by id alone.
	 */
	getBankForWeb(100004),
	getAccountInfo(100001),
	checkBankLot(100005),
	consumeWebPurchase(100006),
	createWebPurchase(100007),
	cancelWebPurchase(100008),
	revertWebPurchase(100009),
	billingHandshake(100010),
	billingInit(100011),
	getWebPaymentLink(100012),
	canGetWebPaymentLink(100014);

	/**
	 * The map is filled only by the static block. It cannot be filled from the constructor,
	 * because an enum's static fields are not yet initialized while its constants are being
	 * constructed. After initialization the map is only read, through fromId.
	 */
	private static HashMap<Integer, RpcCommand> byId = new HashMap<Integer, RpcCommand>();
	/**
	 * The numeric command value, set once per constant and returned by getId.
	 */
	private final int id;

	RpcCommand(int id) {
		this.id = id;
	}

	/**
	 * The int is boxed to an Integer key. For any id with no constant the lookup yields null, so
	 * callers must handle null rather than expect NONE.
	 */
	public static RpcCommand fromId(int id) {
		return byId.get(id);
	}

	// index all commands by id, failing on duplicate ids
	static {
		// values() lists constants in declaration order, so on a clash the first holder stays in
		// the map and the second triggers the exception. For example, two constants both declared
		// with 6000 would fail on whichever comes later. An exception here surfaces as
		// ExceptionInInitializerError on first use of the enum, and any later use fails with
		// NoClassDefFoundError.
		RpcCommand[] values = RpcCommand.values();
		for (RpcCommand method : values) {
			// A non-null get works as a containment test because every value put into the map is a
			// constant, never null.
			if (byId.get(method.getId()) != null) throw new RuntimeException("Method is duplicated: " + method.getId());
			byId.put(method.getId(), method);
		}
	}

	/**
	 * Returns the exact Java identifier, for example "buyCar" for the constant with id 200, with
	 * no case change or other transformation.
	 */
	public String getName() {
		return name();
	}

	@Override
	public int getId() {
		return id;
	}

}
