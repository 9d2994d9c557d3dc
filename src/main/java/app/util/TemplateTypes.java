package app.util;

public class TemplateTypes {

    /**
     * Maps "type_1" to "type_11" to labels; any other name gives "". A null typeName throws
     * NullPointerException from the switch.
     */
    public static String getTypeLabel(String typeName){
        switch (typeName) {
            case "type_1":
                return String.valueOf("Lifestyle");
            case "type_2":
                return String.valueOf("Modern");
            case "type_3":
                return String.valueOf("Art");
            case "type_4":
                return String.valueOf("Cute");
            case "type_5":
                return String.valueOf("Floral");
            case "type_6":
                return String.valueOf("Animal");
            case "type_7":
                return String.valueOf("Mandala");
            case "type_8":
                return String.valueOf("Place");
            case "type_9":
                return String.valueOf("Doodle");
            case "type_10":
                return String.valueOf("Abstract");
            case "type_11":
                return String.valueOf("texture");
            default:
                return "";
        }
    }
}
