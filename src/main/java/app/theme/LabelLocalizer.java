/*
 * Translates fixed English category labels into text for the current locale. A private lookup
 * turns a label into a string resource id by exact, case-sensitive match. The public method
 * resolves that id through the given context and falls back to the label itself when nothing
 * matches. Nothing is cached or shared between calls, so the lookup runs again each time.
 */
package app.theme;

import android.content.Context;

import app.resources.StringRes;

/**
 * Abstract and holding only static members, so callers use it through the class and never need an
 * instance. Adding a label takes one new case here plus a matching StringRes entry.
 */
public abstract class LabelLocalizer {
    /**
     * Maps a label to its string resource id, or 0 when the label has no entry. Java runs a String
     * switch as a hashCode lookup followed by equals, so matching is exact: case, spacing and
     * apostrophes must all agree. A null source throws NullPointerException before any case is
     * tried. The order of the cases does not affect the result.
     */
    private static int table(String source) {
        switch (source) {
            case "Beard":
                return StringRes.beard;
            // Separate from the plain "Women's Day" key further down: each full label has its own
            // resource, and there is no partial or prefix matching.
            case "Celebrate Women's Day":
                return StringRes.celebrateWomensDay;
            case "Christmas Line":
                return StringRes.christmasLine;
            // Two labels share one resource here: "Cat 2" and "Cat" both fall through to
            // StringRes.cat, so both show the same localized text even though the raw labels
            // differ.
            case "Cat 2":
            case "Cat":
                return StringRes.cat;
            case "Chests":
                return StringRes.chests;
            case "Choker":
                return StringRes.choker;
            case "Brazil":
                return StringRes.brazil;
            case "Dazzle":
                return StringRes.dazzle;
            case "Dreamy":
                return StringRes.dreamy;
            case "Easter":
                return StringRes.easter;
            case "Family":
                return StringRes.family;
            case "Flower":
                return StringRes.flower;
            case "Hot":
                return StringRes.hot;
            case "Baby":
                return StringRes.baby;
            case "Cute":
                return StringRes.cute;
            case "Food":
                return StringRes.food;
            case "Holi":
                return StringRes.holi;
            case "Holo":
                return StringRes.holo;
            case "Life":
                return StringRes.life;
            case "Line":
                return StringRes.line;
            case "Love":
                return StringRes.love;
            case "Mood":
                return StringRes.mood;
            case "Neon":
                return StringRes.neon;
            case "Tags":
                return StringRes.tags;
            case "Animal":
                return StringRes.animal;
            case "Cloud":
                return StringRes.cloud;
            case "Emoji":
                return StringRes.emoji;
            case "Flash":
                return StringRes.flash;
            case "Frame":
                return StringRes.frame;
            case "Fruit":
                return StringRes.fruit;
            case "Heart":
                return StringRes.heart;
            case "India":
                return StringRes.india;
            case "Japan":
                return StringRes.japan;
            case "Other":
                return StringRes.other;
            case "Panda":
                return StringRes.panda;
            case "Paper":
                return StringRes.paper;
            case "Story":
                return StringRes.story;
            // Keys may start with a digit or contain spaces; only the exact character sequence
            // matters.
            case "3D Show":
                return StringRes.threeDShow;
            case "Abs":
                return StringRes.abs;
            case "Merry Christmas":
                return StringRes.merryChristmas;
            case "History":
                return StringRes.history;
            case "Cute Expression":
                return StringRes.cuteExpression;
            case "Hairstyle":
                return StringRes.hairstyle;
            case "Tattoo":
                return StringRes.tattoo;
            case "Travel":
                return StringRes.travel;
            case "Jewellery Box":
                return StringRes.jewelleryBox;
            case "Mexico":
                return StringRes.mexico;
            case "Marble":
                return StringRes.marble;
            case "Metallic Feel":
                return StringRes.metallicFeel;
            case "Memphis":
                return StringRes.memphis;
            case "Geometric Collage":
                return StringRes.geometricCollage;
            case "Delicious Food":
                return StringRes.deliciousFood;
            case "Confession":
                return StringRes.confession;
            case "Comic Face":
                return StringRes.comicFace;
            case "Cartoon":
                return StringRes.cartoon;
            case "Celebration":
                return StringRes.celebration;
            case "Calendar":
                return StringRes.calendar;
            case "Color Cartoon":
                return StringRes.colorCartoon;
            case "Colorful World":
                return StringRes.colorfulWorld;
            case "Cloth Pattern":
                return StringRes.clothPattern;
            case "Easter Egg":
                return StringRes.easterEgg;
            case "Festival":
                return StringRes.festival;
            case "Fireworks Show":
                return StringRes.fireworksShow;
            case "New Year Fireworks":
                return StringRes.newYearFireworks;
            case "Halloween":
                return StringRes.halloween;
            // The trailing apostrophe is part of the key. A label written with a typographic
            // apostrophe instead of the ASCII one would not match and would stay untranslated.
            case "Hallows' Eve":
                return StringRes.hallowsEve;
            case "Happy Halloween":
                return StringRes.happyHalloween;
            case "Trick Treat":
                return StringRes.trickTreat;
            case "Kitten":
                return StringRes.kitten;
            case "Fashion":
                return StringRes.fashion;
            case "Father's Day":
                return StringRes.fathersDay;
            case "Animal Print":
                return StringRes.animalPrint;
            case "Graffiti":
                return StringRes.graffiti;
            case "Gradient":
                return StringRes.gradient;
            case "Graphics":
                return StringRes.graphics;
            case "Happy New Year":
                return StringRes.happyNewYear;
            case "Happy Day":
                return StringRes.happyDay;
            case "I Love U":
                return StringRes.iLoveU;
            case "My Love":
                return StringRes.myLove;
            case "Love Latter":
                return StringRes.loveLatter;
            case "Holiday":
                return StringRes.holiday;
            case "Winter Holiday":
                return StringRes.winterHoliday;
            case "School Life":
                return StringRes.schoolLife;
            case "Spring Prelude":
                return StringRes.springPrelude;
            case "Warm Love":
                return StringRes.warmLove;
            case "Accessories":
                return StringRes.accessories;
            case "Love Story":
                return StringRes.loveStory;
            case "Animal Family":
                return StringRes.animalFamily;
            case "Animation":
                return StringRes.animation;
            case "Holi Festival":
                return StringRes.holiFestival;
            case "Season":
                return StringRes.season;
            case "Spring":
                return StringRes.spring;
            case "Summer":
                return StringRes.summer;
            case "Simple":
                return StringRes.simple;
            case "Shining":
                return StringRes.shining;
            case "Love you Mom":
                return StringRes.loveYouMom;
            case "Macaroon":
                return StringRes.macaroon;
            case "Masquerade Ball":
                return StringRes.masqueradeBall;
            case "School":
                return StringRes.school;
            case "Christmas Gifts":
                return StringRes.christmasGifts;
            case "Texture":
                return StringRes.texture;
            case "Afternoon Tea":
                return StringRes.afternoonTea;
            case "Mother's Day":
                return StringRes.mothersDay;
            case "Children's Day":
                return StringRes.childrensDay;
            case "Weather":
                return StringRes.weather;
            case "Refreshing Summer":
                return StringRes.refreshingSummer;
            case "Raindrop":
                return StringRes.raindrop;
            // Generic labels such as "Normal", "General" and "Other" are translated too; only
            // labels missing from this switch stay in English.
            case "Normal":
                return StringRes.normal;
            case "Polaroid":
                return StringRes.polaroid;
            case "Women's Day":
                return StringRes.womensDay;
            case "Valentine":
                return StringRes.valentine;
            case "Thanksgiving":
                return StringRes.thanksgiving;
            case "Retro Dots":
                return StringRes.retroDots;
            case "Romance":
                return StringRes.romance;
            case "Painting":
                return StringRes.painting;
            case "Valentine's Day":
                return StringRes.valentinesDay;
            case "Sunny Doll":
                return StringRes.sunnyDoll;
            case "Happy Valentine's Day":
                return StringRes.happyValentinesDay;
            case "Love For You":
                return StringRes.loveForYou;
            case "National":
                return StringRes.national;
            case "New 2024":
                return StringRes.new2024;
            // Unlike most keys, this one has a lowercase second word, so "Color Pattern" with a
            // capital P falls to the default and comes back unchanged.
            case "Color pattern":
                return StringRes.colorPattern;
            case "Summer Fruits":
                return StringRes.summerFruits;
            case "New Year":
                return StringRes.newYear;
            case "General":
                return StringRes.general;
            case "Love Diary":
                return StringRes.loveDiary;
            case "Christmas":
                return StringRes.christmas;
            // "Emoji #2" and "Emoji" map to separate resources, unlike the two cat labels, which
            // share one.
            case "Emoji #2":
                return StringRes.emoji2;
            case "True Love":
                return StringRes.trueLove;
            case "Nature Sticker":
                return StringRes.natureSticker;
            case "Birthday":
                return StringRes.birthday;
            // 0 works as the not-found marker because Android never assigns 0 as a valid resource
            // id; getLocalizedLabel tests for it to decide whether to translate.
            default:
                return 0;
        }
    }

    /**
     * Returns the label in the context's current language when a resource exists, otherwise the
     * label unchanged. For example, "Cat 2" yields the localized text of StringRes.cat, while an
     * unlisted label such as "Robots" comes back exactly as passed in. A null label throws inside
     * the switch rather than returning null.
     */
    public static String getLocalizedLabel(Context context, String label) {
        int resource = table(label);
        // Only a nonzero id reaches getString, which would throw Resources.NotFoundException for
        // 0.
        if (resource != 0)
            return context.getString(resource);
        return label;
    }
}
