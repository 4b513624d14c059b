/*
 * Builds a static registry once, when the class loads, from a single string and the
 * getDescriptor() results of the other message classes listed. It then takes entries 0 through 7
 * from that registry's k() list and pairs each one with an f_2 built from a fixed array of names.
 * All state is private and static and is set in textual order: registry first, then each entry
 * with its f_2, then the static block. The only public member returns the registry, so code
 * outside this class reaches these entries through it rather than through the fields.
 */
package app.messages;

public final class SettingsProto {
   /**
    * This must stay the first static field. Every field below calls getRegistry() in its own
    * initializer, and Java runs static initializers top to bottom, so moving this lower would make
    * those calls return null. Calling each dependency's static getDescriptor() here also makes
    * Java initialize that class before the registry is built.
    */
   private static c.c.c.l.h_2 registry = c.c.c.l.h_2.q(
      new String[]{
         ""
      },
      new c.c.c.l.h_2[]{
         Common.getDescriptor(),
         WalletProto.getDescriptor(),
         ResultPanel.getDescriptor(),
         CarsProto.getDescriptor(),
         FilterProtos.getDescriptor(),
         Options.getDescriptor(),
         ClanInfoProto.getDescriptor(),
         Body2.getDescriptor(),
         Index.getDescriptor(),
         ClockProtos.getDescriptor(),
         GarageProto.getDescriptor(),
         InventoryProto.getDescriptor(),
         AdvancedOptions.getDescriptor(),
         CarProtos.getDescriptor(),
         Banner.getDescriptor(),
         Header.getDescriptor(),
         EngineUpgradeView.getDescriptor(),
         PaintProto.getDescriptor(),
         Locale2.getDescriptor(),
         Footer.getDescriptor(),
         Section.getDescriptor(),
         TimerProto.getDescriptor(),
         Stripe.getDescriptor(),
         CommentRules.getDescriptor(),
         CarEvents.getDescriptor(),
         ProfileProto.getDescriptor(),
         Meta.getDescriptor(),
         ClanProto.getDescriptor(),
         LevelProtos.getDescriptor()
      }
   );
   /**
    * Takes entry 0 of the registry's k() list. Each later descriptor field repeats this with the
    * next index, up to 7, and is followed by an f_2 that wraps it with the name array written
    * beside it.
    */
   private static final c.c.c.l.b_2 descriptor = getRegistry().k().get(0);
   /**
    * Wraps entry 0 with the longest name array in the class. Each of the seven later pairs follows
    * the same pattern of descriptor first, then names.
    */
   private static final c.c.c.y.f_2 DESCRIPTOR = new c.c.c.y.f_2(
      descriptor,
      new String[]{
         "",
         "Level",
         "Exp",
         "Money",
         "Fuel",
         "Info",
         "Garage",
         "Inventory",
         "Enemies",
         "Quests",
         "World",
         "Mail",
         "Chat",
         "Tournaments",
         "Top",
         "DailyBonusTime",
         "ChampionshipEnemies",
         "TimersAndCounters",
         "SocialType",
         "",
         "Paints",
         "Statistic",
         "Qualification",
         "IsLegal",
         "Topics",
         "Version",
         "SavedChatRooms",
         "LastRoomId",
         "ResetCounter",
         "DailyqState",
         "CurrentRaceType",
         "CurrentTournamentId",
         "RegionId",
         "BlockedMoney",
         "TutorialIds",
         "IsPremium",
         "LastDonateDate",
         "AutoRaceEnemies",
         "UserWallet",
         "LastLoginDate",
         "Contracts",
         "Fraction",
         "FinishedContracts",
         "CreateDate",
         "ChampHistory",
         "UserCarPaints",
         "UserPaintWallet",
         "UserVinylMarketInfoProto",
         "PaintArchiveProto",
         "BankMadePurchasesProto",
         "LastRequestedBank",
         "SavedColors",
         "StockMarketStoreSize",
         "BlitzGameTaskContainer",
         "SprintGameTaskContainer",
         "PremiumsState"
      }
   );
   /**
    * Entry 1, wrapped by DESCRIPTOR_B with two names.
    */
   private static final c.c.c.l.b_2 descriptor2 = getRegistry().k().get(1);
   private static final c.c.c.y.f_2 DESCRIPTOR_B = new c.c.c.y.f_2(descriptor2, new String[]{"Level", "Dropbox"});
   /**
    * Despite its name, this is registry entry 2, and it is the descriptor that SUMMARY_DESCRIPTOR
    * wraps with the Total and Qualification names.
    */
   private static final c.c.c.l.b_2 INTERNAL_ACCESSOR_TABLE = getRegistry().k().get(2);
   private static final c.c.c.y.f_2 SUMMARY_DESCRIPTOR = new c.c.c.y.f_2(
      INTERNAL_ACCESSOR_TABLE,
      new String[]{
         "TotalRace",
         "TotalWin",
         "TotalLost",
         "TotalQuestsComplete",
         "TotalPurchases",
         "TotalTimeTop",
         "TotalTournamentTop",
         "TotalTournamentFirstPlace",
         "TotalTournamentWin",
         "TotalTournamentRace",
         "TotalUpgradeImproved",
         "TotalUpgradeImprovedToRed",
         "QualificationRace",
         "QualificationWin",
         "QualificationLost",
         "QualificationQuestsComplete",
         "QualificationPurchases",
         "QualificationTimeTop",
         "QualificationTournamentTop",
         "QualificationTournamentFirstPlace",
         "QualificationTournamentWin",
         "QualificationTournamentRace",
         "QualificationUpgradeImproved",
         "QualificationUpgradeImprovedToRed"
      }
   );
   /**
    * Despite its name, this is registry entry 3, which DESCRIPTOR_C wraps with a single name.
    */
   private static final c.c.c.l.b_2 SUMMARY_ACCESSOR_TABLE = getRegistry().k().get(3);
   private static final c.c.c.y.f_2 DESCRIPTOR_C = new c.c.c.y.f_2(SUMMARY_ACCESSOR_TABLE, new String[]{"Topics"});
   /**
    * Entries 4 and 5 follow the same pattern, each paired with the f_2 on the next line.
    */
   private static final c.c.c.l.b_2 infoGroup = getRegistry().k().get(4);
   private static final c.c.c.y.f_2 DESCRIPTOR_D = new c.c.c.y.f_2(infoGroup, new String[]{"", "Name", "Type"});
   private static final c.c.c.l.b_2 batchDescriptor = getRegistry().k().get(5);
   private static final c.c.c.y.f_2 batchAccessors = new c.c.c.y.f_2(batchDescriptor, new String[]{"SlotId"});
   /**
    * TYPE_C holds entry 6, and envelopeAccessors wraps it with two money names.
    */
   private static final c.c.c.l.b_2 TYPE_C = getRegistry().k().get(6);
   private static final c.c.c.y.f_2 envelopeAccessors = new c.c.c.y.f_2(TYPE_C, new String[]{"Money", "BlockedMoney"});
   /**
    * Entry 7 is the last index taken from the list, and socialTable wraps it.
    */
   private static final c.c.c.l.b_2 nameDescriptor = getRegistry().k().get(7);
   private static final c.c.c.y.f_2 socialTable = new c.c.c.y.f_2(
      nameDescriptor, new String[]{"FavouritesProto", "UserRatesProto", "VinylsInCommonBlock", "Strikes"}
   );

   /**
    * Returns the shared instance set by the first field initializer and builds nothing itself.
    */
   public static c.c.c.l.h_2 getRegistry() {
      return registry;
   }

   // Makes sure every dependency descriptor is initialized.
   static {
      // Runs after every field initializer above, so by this point registry and all eight pairs
      // are already built. These calls repeat, in the same order, the ones made while building the
      // registry.
      Common.getDescriptor();
      WalletProto.getDescriptor();
      ResultPanel.getDescriptor();
      CarsProto.getDescriptor();
      FilterProtos.getDescriptor();
      Options.getDescriptor();
      ClanInfoProto.getDescriptor();
      Body2.getDescriptor();
      Index.getDescriptor();
      ClockProtos.getDescriptor();
      GarageProto.getDescriptor();
      InventoryProto.getDescriptor();
      AdvancedOptions.getDescriptor();
      CarProtos.getDescriptor();
      Banner.getDescriptor();
      Header.getDescriptor();
      EngineUpgradeView.getDescriptor();
      PaintProto.getDescriptor();
      Locale2.getDescriptor();
      Footer.getDescriptor();
      Section.getDescriptor();
      TimerProto.getDescriptor();
      Stripe.getDescriptor();
      CommentRules.getDescriptor();
      CarEvents.getDescriptor();
      ProfileProto.getDescriptor();
      Meta.getDescriptor();
      ClanProto.getDescriptor();
      LevelProtos.getDescriptor();
   }
}
