/*
 * Static helpers that style the text view on a tile. They load bundled font files from the app's
 * assets into Typefaces and turn a font name plus style and weight words into a typeface and a
 * style flag. They also scale text size and margins against a 240px reference tile, set gravity
 * from horizontal and vertical position words, and parse colour strings with fallback colours. The
 * class keeps no state, so each caller passes the Context, the TextView and the tile dimension on
 * every call.
 */
package com.melvedex.am.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;

/**
 * Each method takes raw style strings, such as a font name, "italic", "underline" or a colour, and
 * applies them straight to the given TextView.
 */
public class FontFamily {

    /**
     * Each loader builds a new Typeface from a file under the assets "fonts/" folder on every
     * call, and nothing here caches it. The asset path must match the packaged file name exactly,
     * including case, as in the upper-case ".OTF" path used for Proxima Nova.
     */
    public static Typeface setArialTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
    }

    public static Typeface setCalibriRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/calibri_reguler.ttf");
    }

    public static Typeface setChaparralProRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/ChaparralPro-Regular.otf");
    }

    public static Typeface setGouthamiRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/gautami.ttf");
    }

    public static Typeface setGouthamBookRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Gotham-Book.ttf");
    }

    public static Typeface setGravityBookRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Gravity-Book.ttf");
    }

    public static Typeface setHelveticaRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica_Reg.ttf");
    }

    public static Typeface setNirmalRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Nirmala.ttf");
    }

    public static Typeface setOpenSansRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
    }

    public static Typeface setProximanovaRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/PROXIMANOVA-REGULAR.OTF");
    }

    public static Typeface setRalewayRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf");
    }

    public static Typeface setRobotoRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular_0.ttf");
    }

    public static Typeface setSegoeUIRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/segoeui.ttf");
    }

    public static Typeface setSFCompactRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SF-Compact-Text-Regular.otf");
    }

    public static Typeface setSFUIRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SF-UI-Text-Regular.otf");
    }

    public static Typeface setTrebucRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/trebuc.ttf");
    }

    public static Typeface setVardanaRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/verdana.ttf");
    }

    /**
     * Sets a pixel text size that grows in proportion to the tile. Whatever Utils.removePx returns
     * must parse as an integer, otherwise Integer.valueOf throws NumberFormatException. For a
     * 480px tile and a parsed size of 24, the size is 480 * 24 / 240 = 48px. Integer division
     * truncates, so a 100px tile with size 14 gives 1400 / 240 = 5.
     */
    public static void setTileTextSize(TextView tvTileText, String fontSize, int tileHeightOrWidth) {
        // font size is scaled relative to a 240px reference tile
        int mFontsize = tileHeightOrWidth * Integer.valueOf(Utils.removePx(fontSize)).intValue() / 240;
        // COMPLEX_UNIT_PX sets raw pixels, so the size is not scaled by the user's font-size
        // setting the way sp units would be.
        tvTileText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontsize);
    }

    /**
     * Only adds the underline flag, matching "underline" in any case. Other values, null or empty
     * leave the existing paint flags as they are, so this call never removes an underline.
     */
    public static void setTextUnderLine(TextView tvTileText, String decoration) {
        if (decoration != null && !decoration.equalsIgnoreCase("")) {
            if (decoration.equalsIgnoreCase("underline")) {
                tvTileText.setPaintFlags(tvTileText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        }
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a named colour like "red".
     * Any exception while parsing falls back to the app's black colour resource.
     */
    public static void setTileTextColor(Context context, TextView tvTileText, String textColor) {
        try {
            tvTileText.setTextColor(Color.parseColor(textColor));
        } catch (Exception e) {
            tvTileText.setTextColor(Utils.getColor(context, R.color.black));
        }
    }

    /**
     * Maps a display font name to one of the asset loaders and applies the style from
     * setTextStyle. A null or empty name, judged by Utils.isValueNullOrEmpty, gives Arial with no
     * explicit style.
     */
    public static void setTileTextFontFamily(Context context, TextView tvTileText, String fontName, String fontStyle, String fontWeight) {
        if (!Utils.isValueNullOrEmpty(fontName)) {
            // A String switch compares with equals, so names must match exactly, with case and
            // spaces. For example, "Open Sans" matches but "open sans" falls through to the
            // default.
            switch (fontName) {
                case "Arial":
                    // The two-argument setTypeface lets Android fake bold or italic when the font
                    // file has no such variant.
                    tvTileText.setTypeface(FontFamily.setArialTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Calibri":
                    tvTileText.setTypeface(FontFamily.setCalibriRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Chaparral":
                    tvTileText.setTypeface(FontFamily.setChaparralProRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Gautami":
                    tvTileText.setTypeface(FontFamily.setGouthamiRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Gotham Book":
                    tvTileText.setTypeface(FontFamily.setGouthamBookRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Gravity Book":
                    tvTileText.setTypeface(FontFamily.setGravityBookRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Helvetica":
                    tvTileText.setTypeface(FontFamily.setHelveticaRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Nirmala UI":
                    tvTileText.setTypeface(FontFamily.setNirmalRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Open Sans":
                    tvTileText.setTypeface(FontFamily.setOpenSansRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Raleway":
                    tvTileText.setTypeface(FontFamily.setRalewayRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Roboto":
                    tvTileText.setTypeface(FontFamily.setRobotoRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Proxima Nova":
                    tvTileText.setTypeface(FontFamily.setProximanovaRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "SF Compact Text":
                    tvTileText.setTypeface(FontFamily.setSFCompactRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "SF UI Text":
                    tvTileText.setTypeface(FontFamily.setSFUIRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Trebuchet MS":
                    tvTileText.setTypeface(FontFamily.setTrebucRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Segoe UI":
                    tvTileText.setTypeface(FontFamily.setSegoeUIRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Verdana":
                    tvTileText.setTypeface(FontFamily.setVardanaRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                // Unrecognised names get Arial through the one-argument setTypeface, so fontStyle
                // and fontWeight are not applied on this path.
                default:
                    tvTileText.setTypeface(FontFamily.setArialTypeface(context));
                    break;
            }
        } else {
            tvTileText.setTypeface(FontFamily.setArialTypeface(context));
        }
    }

    /**
     * Combines the style and weight words into a Typeface style constant, starting from NORMAL.
     * For example, ("italic", "BOLD") gives BOLD_ITALIC, ("normal", "bold") gives BOLD, and
     * ("bold", anything) gives BOLD.
     */
    private static int setTextStyle(String fontStyle, String fontWeight) {
        int textStyle = Typeface.NORMAL;

        if (!Utils.isValueNullOrEmpty(fontStyle)) {
            // These case labels are case-sensitive, unlike the weight check. So "Italic", any
            // other unknown style, null or empty returns NORMAL whatever the weight is.
            switch (fontStyle) {
                case "italic":
                    textStyle = Typeface.ITALIC;
                    if (isTextBold(fontWeight))
                        textStyle = Typeface.BOLD_ITALIC;
                    break;
                case "bold":
                    textStyle = Typeface.BOLD;
                    break;
                case "normal":
                    if (isTextBold(fontWeight))
                        textStyle = Typeface.BOLD;
                    break;
            }
        }
        return textStyle;
    }

    /**
     * True only for a non-empty value equal to "bold" in any case. Numeric weights such as "700"
     * count as not bold.
     */
    private static boolean isTextBold(String value) {
        boolean isBold = false;
        if (!Utils.isValueNullOrEmpty(value) && value.equalsIgnoreCase("bold")) {
            isBold = true;
        }
        return isBold;
    }

    /**
     * Places the text inside its tile by combining a horizontal word (left, center, right) with a
     * vertical word (top, middle, bottom) into one gravity value. The words are compared
     * case-sensitively with equals.
     */
    public static void setTileTextPosition(BaseActivity baseActivity, TextView tvTileText, String tilePositionHorizontal,
                                           String tilePositionVertical, int tileHeightOrWidth) {

        // MATCH_PARENT in both directions makes the TextView fill the tile, so the gravity decides
        // where the text sits inside it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The margin scales from 5px on a 240px tile. A 480px tile gives 10, and a 100px tile
        // gives 500 / 240 = 2 after truncation.
        int setMargin = 5 * tileHeightOrWidth / 240;
        if (tilePositionHorizontal != null && tilePositionVertical != null) {
            if (tilePositionHorizontal.equals("left") && tilePositionVertical.equals("top")) {
                // START and END follow the layout direction, so in right-to-left locales "left"
                // lines up on the right.
                tvTileText.setGravity(Gravity.START | Gravity.TOP);
                layoutParams.setMargins(Utils.getDimen(baseActivity, R.dimen.tile_text_margin), 0, 0, 0);
            } else if (tilePositionHorizontal.equals("left") && tilePositionVertical.equals("middle")) {
                tvTileText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                layoutParams.setMargins(Utils.getDimen(baseActivity, R.dimen.tile_text_margin), 0, 0, 0);
            } else if (tilePositionHorizontal.equals("left") && tilePositionVertical.equals("bottom")) {
                tvTileText.setGravity(Gravity.START | Gravity.BOTTOM);
                layoutParams.setMargins(Utils.getDimen(baseActivity, R.dimen.tile_text_margin), 0, 0, 0);
            } else if (tilePositionHorizontal.equals("center") && tilePositionVertical.equals("top")) {
                tvTileText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            } else if (tilePositionHorizontal.equals("center") && tilePositionVertical.equals("middle")) {
                tvTileText.setGravity(Gravity.CENTER);
            } else if (tilePositionHorizontal.equals("center") && tilePositionVertical.equals("bottom")) {
                tvTileText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            } else if (tilePositionHorizontal.equals("right") && tilePositionVertical.equals("top")) {
                tvTileText.setGravity(Gravity.END | Gravity.TOP);
                layoutParams.setMargins(0, 0, Utils.getDimen(baseActivity, R.dimen.tile_text_margin), 0);
            } else if (tilePositionHorizontal.equals("right") && tilePositionVertical.equals("middle")) {
                tvTileText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                layoutParams.setMargins(0, 0, Utils.getDimen(baseActivity, R.dimen.tile_text_margin), 0);
            } else if (tilePositionHorizontal.equals("right") && tilePositionVertical.equals("bottom")) {
                tvTileText.setGravity(Gravity.END | Gravity.BOTTOM);
                layoutParams.setMargins(0, 0, Utils.getDimen(baseActivity, R.dimen.tile_text_margin), 0);
            } else {
                // Any pair of words not covered above, such as "Left" or "centre", is placed at
                // the top start.
                tvTileText.setGravity(Gravity.START | Gravity.TOP);
                layoutParams.setMargins(Utils.getDimen(baseActivity, R.dimen.tile_text_margin), 0, 0, 0);
            }
        } else {
            // If either position word is null, the text goes to the top start, the same as an
            // unrecognised pair.
            layoutParams.setMargins(Utils.getDimen(baseActivity, R.dimen.tile_text_margin), 0, 0, 0);
            tvTileText.setGravity(Gravity.START | Gravity.TOP);
        }
        // With this call the text gets the same scaled margin on all four sides.
        layoutParams.setMargins(setMargin, setMargin, setMargin, setMargin);
        // These are RelativeLayout parameters, so the TextView is expected to sit directly inside
        // a RelativeLayout.
        tvTileText.setLayoutParams(layoutParams);
    }

    /**
     * Parses a colour string for callers that need an int. Unlike setTileTextColor, which falls
     * back to black, a failed parse here returns white.
     */
    public static int getColorCode(String code) {
        int color = Color.WHITE;
        try {
            color = Color.parseColor(code);
        } catch (Exception ex) {
            // unparsable colour: keep the default
        }
        return color;
    }
}
