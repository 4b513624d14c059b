/*
 * Represents one contract objective read from an ObjectiveProto: a type id that is resolved lazily
 * to a TaskItem descriptor through SensorIndex, a progress value, a level range and two optional
 * attribute texts. describe builds a localized rule from a key based on the descriptor type, the
 * minimum level and, for some types, the loot text, then passes it through pluralize.
 * isWithinRange compares progress with a target taken from the descriptor. readFrom, which the
 * constructor runs, overwrites every field it reads.
 */
package app.contract;

import app.attributes.AttributeValue;
import app.codec.MessageCodec;
import app.i18n.Localizer;
import app.inventory.ItemFactory;
import app.messages.Stripe;
import app.messages.ItemTypes;
import app.player.Player;
import app.registry.SensorIndex;
import app.tasks.TaskItem;
import app.util.CurrencyNames;
import com.google.protobuf.InvalidProtocolBufferException;

public class ContractObjective implements MessageCodec<Stripe.ObjectiveProto> {

    private int typeId;
    private int progress;
    private int minLevel;
    private int maxLevel;
    /**
     * Null unless the message carries a loot text; the LOOT and DRIVE_LENGTH cases of describe
     * read it.
     */
    private AttributeValue lootText;
    private AttributeValue subtypeText;
    /**
     * Cached SensorIndex result for typeId.
     */
    private TaskItem descriptor;
    private boolean done = false;

    public ContractObjective(Stripe.ObjectiveProto proto){
        readFrom(proto);
    }

    // Replaces the first PLURAL_ token with its plural form for the given number
    private String pluralize(Localizer localizer, final String form, int number) {
        // Splits the form on single spaces and trims each token. For the first PLURAL_ token, the
        // localized pattern is formatted with the number, and String.replace then substitutes
        // every occurrence of that token. Any error during formatting stops the search and returns
        // the form unchanged, as does a form with no PLURAL_ token.
        String[] parts = form.split(" ");
        for(String token : parts) {
            token = token.trim();
            if(!token.startsWith("PLURAL_")) continue;
            String resolved = localizer.getText(token);
            try {
                return form.replace(token, new core.text.plural.PluralFormatter(resolved).format(number));
            }
            catch(Throwable ignored) { break; }
        }
        return form;
    }

    public boolean isWithinRange() {
        // True when progress is at or above the target and maxLevel is not below minLevel.
        // Example: target 5, progress 5 and levels 2 to 4 gives true.
        return this.progress>=this.getTargetValue() && this.maxLevel>=this.getMinLevel();
    }

    public boolean isDone() {
        return done;
    }

    @Override
    public Stripe.ObjectiveProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return Stripe.ObjectiveProto.parseFrom(bytes);
    }

    /**
     * Clears flag, optional texts and the cached descriptor so a reload leaves no stale values.
     */
    public void reset() {
        this.done = false;
        this.descriptor = null;
        this.lootText = null;
        this.subtypeText = null;
    }

    @Override
    public void readFrom(Stripe.ObjectiveProto myClass) {
        this.reset();
        this.typeId = myClass.getTypeId();
        this.progress = myClass.getProgress();
        this.minLevel = myClass.getMinLevel();
        this.maxLevel = myClass.getMaxLevel();
        // hasLootText tells an absent field apart from an empty one, so lootText stays null when
        // the field is absent.
        if(myClass.hasLootText()){
            this.lootText = new AttributeValue(myClass.getLootText());
        }
        if(myClass.hasSubtypeText()){
            this.subtypeText = new AttributeValue(myClass.getSubtypeText());
        }
    }

    public TaskItem getDescriptor() {
        // Null results are not cached, so a missing sensor is looked up again on each call.
        if(this.descriptor==null)
        {
            this.descriptor = SensorIndex.findSensor(this.typeId);
        }
        return this.descriptor;
    }

    public AttributeValue getLootText() {
        return lootText;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public String describe(Localizer localizer, Player player){
        // Returns null when no sensor matches the type. Each case uses the key CONTRACT_TASK_TYPE_
        // plus the descriptor type, and passes minLevel both as the first argument and as the
        // pluralization number.
        if(this.getDescriptor()==null) return null;
        String rule = null;
        switch (this.getDescriptor().getType()){
            case "LOOT" -> {
                // For LOOT, the loot text carries both the item type name, as its string value,
                // and the item count, as its int value.
                String itemType = getLootText().getStringValue();
                ItemTypes.ItemType itemId = ItemFactory.typeFromName(itemType);
                int count = getLootText().getIntValue();
                String itemTxt = ItemFactory.describe(localizer, itemId, count);
                String out = localizer.getString("CONTRACT_TASK_TYPE_" + this.getDescriptor().getType(), this.getMinLevel(), itemTxt);
                rule = pluralize(localizer, out, this.getMinLevel());
            }
            case "DRIVE_LENGTH_BY_TYPE" -> {
                // Both drive cases pass the loot text's string value as the second argument, so
                // like LOOT they need a loot text in the message.
                String driveExtra = this.lootText.getStringValue();
                String out = localizer.getString("CONTRACT_TASK_TYPE_" + this.getDescriptor().getType(), this.getMinLevel(), driveExtra);
                rule = pluralize(localizer, out, this.getMinLevel());
            }
            case "DRIVE_LENGTH_BY_CLASS" -> {
                String classText = this.getLootText().getStringValue();
                String out = localizer.getString("CONTRACT_TASK_TYPE_" + this.getDescriptor().getType(), this.getMinLevel(), classText);
                rule = pluralize(localizer, out, this.getMinLevel());
            }
            default -> {
                // Other types receive only minLevel.
                String out = localizer.getString("CONTRACT_TASK_TYPE_" + this.getDescriptor().getType(), this.getMinLevel());
                rule = pluralize(localizer, out, this.getMinLevel());
            }
        }
        return rule;
    }

    public int getProgress(){
        return this.progress;
    }

    public int getTargetValue() {
        // The target is the descriptor's sort order, so a descriptor must exist.
        return this.getDescriptor().getSortOrder();
    }

    public int getTypeId() {
        return typeId;
    }
}
