/*
 * Decides whether a stack fits a recipe slot meant for a crystal, and lists example stacks for
 * recipe viewers. JSON is decoded into the Form record, and build turns it into an ingredient.
 * Build resolves ids, rejects bad combinations and parses the NBT; form writes the ingredient
 * back. Over the network, Serializer sends numeric item ids instead. In test, the extra items are
 * checked first, then either a grade-only match or the empowerment, item and subset-NBT checks.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.CrystalBlockEntity;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;
import net.neoforged.neoforge.common.crafting.IngredientType;

import org.jetbrains.annotations.Nullable;

/**
 * Ingredient matching a crystal by item, grade, empowerment and the NBT it has to carry, plus a
 * list of extra items accepted as they are.
 */
public class PlainCrystalIngredient implements ICustomIngredient {
    public static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("crycraft", "plain_crystal");

    /**
     * AIR widens the item check in test to every family's crystal, and makes getItems list one
     * example per family; form writes it back by leaving "item" out.
     */
    private final Item item;                // AIR means the crystal of any family
    /**
     * When true, test accepts only empowered stacks of treasure grade; when false, it rejects
     * every empowered stack.
     */
    private final boolean empowered;
    /** NBT the stack must contain; null for none. */
    @Nullable
    private final CompoundTag required;
    /** Grade the stack must have; null when not matching by grade. */
    @Nullable
    private final CrystalGrade blockGrade;
    /** Extra items accepted regardless of grade or NBT. */
    private final List<Item> also;

    /**
     * Every field is optional: a missing "empowered" reads as false and a missing "also" reads as
     * an empty list. "grade" and "block_grade" are separate strings that build merges.
     */
    private static final MapCodec<Form> FORM = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.optionalFieldOf("item").forGetter(Form::item),
            Codec.BOOL.optionalFieldOf("empowered", false).forGetter(Form::empowered),
            Codec.STRING.optionalFieldOf("nbt").forGetter(Form::nbt),
            Codec.STRING.optionalFieldOf("grade").forGetter(Form::grade),
            Codec.STRING.optionalFieldOf("block_grade").forGetter(Form::blockGrade),
            Codec.STRING.listOf().optionalFieldOf("also", List.of()).forGetter(Form::also)
    ).apply(instance, Form::new));

    /**
     * flatXmap lets either direction fail with a DataResult error. Decoding runs build on the
     * parsed Form and encoding runs form.
     */
    public static final MapCodec<PlainCrystalIngredient> CODEC =
            FORM.flatXmap(PlainCrystalIngredient::build, PlainCrystalIngredient::form);

    public static final StreamCodec<RegistryFriendlyByteBuf, PlainCrystalIngredient> STREAM_CODEC =
            StreamCodec.of(
                    (buffer, ingredient) -> Serializer.write(buffer, ingredient),
                    buffer -> Serializer.read(buffer));

    /**
     * No grade and no extras; with a null tag, only the item and empowerment are matched.
     */
    public PlainCrystalIngredient(Item item, boolean empowered, @Nullable CompoundTag required) {
        this(item, empowered, required, null, List.of());
    }

    /**
     * Grade-only match with empowerment off and no NBT, the same combination build accepts for a
     * named grade.
     */
    public PlainCrystalIngredient(Item item, CrystalGrade blockGrade) {
        this(item, false, null, blockGrade, List.of());
    }

    private PlainCrystalIngredient(Item item, boolean empowered, @Nullable CompoundTag required,
                                   @Nullable CrystalGrade blockGrade, List<Item> also) {
        this.item = item;
        this.empowered = empowered;
        this.required = required;
        this.blockGrade = blockGrade;
        // List.copyOf makes an unmodifiable copy and throws on a null element, so later edits to
        // the caller's list don't reach the ingredient.
        this.also = List.copyOf(also);
    }

    /** An example stack for recipe viewers; the required tag is copied so the ingredient's own
     *  tag is never shared with a stack. */
    private static ItemStack display(Item item, boolean empowered, @Nullable CompoundTag required,
                                     @Nullable CrystalGrade blockGrade) {
        var stack = new ItemStack(item);
        // With a grade, the grade is the only thing set; required NBT and empowerment are skipped.
        // The BlockItem split mirrors the one test uses to read the grade back.
        if (blockGrade != null) {
            if (item instanceof BlockItem) {
                CrystalBlockEntity.setGrade(stack, blockGrade);
            } else {
                CrystalGrade.set(stack, blockGrade);
            }
            return stack;
        }
        if (required != null) {
            ItemData.set(stack, required.copy());
        }
        if (empowered) {
            // An empowered example is also set to treasure grade, because test rejects empowered
            // stacks of any other grade.
            CrystalGrade.set(stack, CrystalGrade.TREASURE);
            ItemData.edit(stack).putBoolean("CrystalEmpowered", true);
        }
        return stack;
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) {
            return false;
        }
        // Extra items match as they are.
        for (var extra : also) {
            if (stack.is(extra)) {
                return true;
            }
        }
        // A grade match ends here and ignores empowerment and NBT. The stack must be exactly this
        // item, and AIR can never reach this branch from build.
        if (blockGrade != null) {
            if (!stack.is(item)) {
                return false;
            } else {
                return item instanceof BlockItem
                        ? CrystalBlockEntity.gradeOf(stack) == blockGrade
                        : CrystalGrade.of(stack) == blockGrade;
            }
        }
        // Empowerment must match exactly, and an empowered crystal must also be of treasure grade.
        if (CrystalEmpowerment.isEmpowered(stack) != empowered) {
            return false;
        }
        if (empowered && CrystalGrade.of(stack) != CrystalGrade.TREASURE) {
            return false;
        }
        if (item == Items.AIR) {
            // Example: a stack of any family's crystal passes this check; a non-crystal item fails
            // here even if its NBT would match.
            if (CrystalFamilies.all().stream().noneMatch(family -> stack.is(family.crystal().get()))) {
                return false;
            }
        } else if (!stack.is(item)) {
            return false;
        }
        if (required == null) {
            return true;
        }
        var tag = ItemData.get(stack);
        // A stack with no data fails any requirement.
        return tag != null && hasAll(tag, required);
    }

    @Override
    public boolean isSimple() {
        return false; // matching depends on NBT
    }

    /** True when every key of {@code wanted} is in {@code actual} with an equal value; compound
     *  values are checked the same way, so {@code actual} may carry more keys. */
    private static boolean hasAll(CompoundTag actual, CompoundTag wanted) {
        // Example: wanted {a:1, b:{c:2}} matches actual {a:1, b:{c:2, d:3}, e:4}, but not actual
        // {a:1, b:{c:5}}. Lists and other non-compound values must be equal as a whole.
        for (var key : wanted.getAllKeys()) {
            var want = wanted.get(key);
            var have = actual.get(key);
            // A key missing from actual fails the whole match at once.
            if (want == null || have == null) {
                return false;
            }
            if (want instanceof CompoundTag compound) {
                if (!(have instanceof CompoundTag actualCompound) || !hasAll(actualCompound, compound)) {
                    return false;
                }
            } else if (!want.equals(have)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Stream<ItemStack> getItems() {
        // With AIR, each family contributes one example built with no grade. In both branches the
        // extras appear as plain single stacks.
        if (item == Items.AIR) {
            var crystals = CrystalFamilies.all().stream()
                    .map(family -> display(family.crystal().get(), empowered, required, null));
            return Stream.concat(crystals, also.stream().map(ItemStack::new));
        }
        return Stream.concat(Stream.of(display(item, empowered, required, blockGrade)),
                also.stream().map(ItemStack::new));
    }

    @Override
    public IngredientType<?> getType() {
        return CryCraftMod.PLAIN_CRYSTAL_INGREDIENT.get();
    }

    /**
     * Checks run in order: every "also" entry, then the item, then the grade, then the NBT. The
     * first failure ends decoding with its message.
     */
    private static DataResult<PlainCrystalIngredient> build(Form form) {
        var also = new ArrayList<Item>();
        for (var name : form.also()) {
            // tryParse gives null on a malformed id, which is reported like an unknown item.
            var id = ResourceLocation.tryParse(name);
            var item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
            if (item == null) {
                return DataResult.error(() -> "unknown item in plain_crystal ingredient 'also': " + name);
            }
            also.add(item);
        }
        Item item = Items.AIR;
        if (form.item().isPresent()) {
            var id = ResourceLocation.tryParse(form.item().get());
            item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
            if (item == null) {
                return DataResult.error(() -> "unknown item in plain_crystal ingredient: " + form.item().get());
            }
        }
        // "block_grade" wins when both are given; "grade" is read as another spelling but is never
        // written back.
        var named = form.blockGrade().isPresent() ? form.blockGrade() : form.grade();
        if (named.isPresent()) {
            // A grade needs a named item, because test compares the stack against that item
            // directly instead of scanning families.
            if (item == Items.AIR) {
                return DataResult.error(() -> "plain_crystal ingredient: block_grade needs the block item it is asked of");
            }
            // "empowered" defaults to false, so only an explicit true conflicts here.
            if (form.nbt().isPresent() || form.empowered()) {
                return DataResult.error(() -> "plain_crystal ingredient: block_grade cannot be combined with nbt or empowered");
            }
            var grade = gradeByName(named.get());
            if (grade.isEmpty()) {
                return DataResult.error(() -> "unknown grade in plain_crystal ingredient: " + named.get());
            }
            return DataResult.success(new PlainCrystalIngredient(item, false, null, grade.get(), also));
        }
        if (form.nbt().isEmpty()) {
            return DataResult.success(new PlainCrystalIngredient(item, form.empowered(), null, null, also));
        }
        // TagParser reads the SNBT string; a syntax error becomes a decoding error instead of an
        // exception.
        try {
            return DataResult.success(new PlainCrystalIngredient(item, form.empowered(),
                    TagParser.parseTag(form.nbt().get()), null, also));
        } catch (CommandSyntaxException e) {
            return DataResult.error(() -> "malformed nbt in plain_crystal ingredient: " + form.nbt().get());
        }
    }

    // A grade is always written back as block_grade.
    private static DataResult<Form> form(PlainCrystalIngredient ingredient) {
        // AIR is left out so that build restores it as its default. The required tag is written as
        // its text form, which build parses back with TagParser.
        var item = ingredient.item == Items.AIR
                ? Optional.<String>empty()
                : Optional.of(BuiltInRegistries.ITEM.getKey(ingredient.item).toString());
        return DataResult.success(new Form(item, ingredient.empowered,
                Optional.ofNullable(ingredient.required).map(Tag::toString),
                Optional.empty(),
                ingredient.blockGrade == null
                        ? Optional.empty()
                        : Optional.of(ingredient.blockGrade.getSerializedName()),
                ingredient.also.stream().map(extra -> BuiltInRegistries.ITEM.getKey(extra).toString()).toList()));
    }

    /**
     * Scans the enum comparing serialized names exactly, case included; no match yields empty,
     * which build reports as an unknown grade.
     */
    private static Optional<CrystalGrade> gradeByName(String name) {
        for (var grade : CrystalGrade.values()) {
            if (grade.getSerializedName().equals(name)) {
                return Optional.of(grade);
            }
        }
        return Optional.empty();
    }

    /**
     * Reads one element of the "also" list, written by Serializer.write as a numeric registry id.
     */
    private static Item readExtra(FriendlyByteBuf buffer) {
        return Item.byId(buffer.readVarInt());
    }

    /** The JSON shape of the ingredient. */
    private record Form(Optional<String> item, boolean empowered, Optional<String> nbt,
                        Optional<String> grade, Optional<String> blockGrade, List<String> also) {
    }

    /**
     * read must mirror write field by field: item id, empowered flag, NBT, grade index with -1 for
     * none, then the "also" list.
     */
    public static class Serializer {
        public static PlainCrystalIngredient read(FriendlyByteBuf buffer) {
            var item = Item.byId(buffer.readVarInt());
            var empowered = buffer.readBoolean();
            // Pairs with writeNbt, which carries the null tag of an ingredient with no NBT
            // requirement.
            var required = buffer.readNbt();
            // Any negative index means no grade; write only ever sends -1 for that.
            var blockGrade = buffer.readVarInt();
            return new PlainCrystalIngredient(item, empowered, required,
                    blockGrade < 0 ? null : CrystalGrade.byIndex(blockGrade),
                    buffer.readList(PlainCrystalIngredient::readExtra));
        }

        public static void write(FriendlyByteBuf buffer, PlainCrystalIngredient ingredient) {
            // Numeric registry ids, so both sides must share the same item registry order for the
            // ids to mean the same items.
            buffer.writeVarInt(Item.getId(ingredient.item));
            buffer.writeBoolean(ingredient.empowered);
            buffer.writeNbt(ingredient.required);
            buffer.writeVarInt(ingredient.blockGrade == null ? -1 : ingredient.blockGrade.index());
            buffer.writeCollection(ingredient.also,
                    (out, extra) -> out.writeVarInt(Item.getId(extra)));
        }
    }
}
