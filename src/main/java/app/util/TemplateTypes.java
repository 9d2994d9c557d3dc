/*
 * Maps the template category keys "type_1" to "type_11" to English labels, and returns "" for any
 * other key.
 */
package app.util;

public class TemplateTypes {

    public static String getTypeLabel(String typeName){
        // A null typeName throws NullPointerException, because a switch on a String calls its
        // hashCode; matching is exact and case-sensitive.
        switch (typeName) {
            case "type_1":
                return "Lifestyle";
            case "type_2":
                return "Modern";
            case "type_3":
                return "Art";
            case "type_4":
                return "Cute";
            case "type_5":
                return "Floral";
            case "type_6":
                return "Animal";
            case "type_7":
                return "Mandala";
            case "type_8":
                return "Place";
            case "type_9":
                return "Doodle";
            case "type_10":
                return "Abstract";
            case "type_11":
                return "texture";
            default:
                return "";
        }
    }
}
