/*
 * Lists the selectable fonts, each with a config id, a display name and a Glaemscribe charset
 * name, and builds each font's description from its id in the tengwarreplacer namespace.
 */
package org.Talbelor.tengwarreplacer.client;

import java.util.Arrays;

import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;

public enum TalbelorFont {
    ANNATAR("annatar", "Annatar", "tengwar_guni_annatar"),
    /**
     * The three Annatar variants share one charset, so they transcribe alike and differ only in
     * the font resource they render with.
     */
    ANNATAR_BOLD("annatar_bold", "Annatar Bold", "tengwar_guni_annatar"),
    ANNATAR_ITALIC("annatar_italic", "Annatar Italic", "tengwar_guni_annatar"),
    ELDAMAR("eldamar", "Eldamar", "tengwar_guni_eldamar"),
    ELFICA("elfica", "Elfica", "tengwar_guni_elfica"),
    PARMAITE("parmaite", "Parmaite", "tengwar_guni_parmaite"),
    SINDARIN("sindarin", "Sindarin", "tengwar_guni_sindarin");

    private final String id, displayName, charset;
    private final FontDescription description;

    TalbelorFont(final String id, final String displayName, final String charset) { this.id = id; this.displayName = displayName; this.charset = charset; this.description = new FontDescription.Resource(Identifier.fromNamespaceAndPath("tengwarreplacer", id)); }
    public String id() { return id; }
    public String displayName() { return displayName; }
    public String charset() { return charset; }
    public FontDescription description() { return description; }
    /**
     * Null or unknown ids return ANNATAR rather than failing.
     */
    public static TalbelorFont fromId(final String id) { return Arrays.stream(values()).filter(font -> font.id.equals(id)).findFirst().orElse(ANNATAR); }
}
