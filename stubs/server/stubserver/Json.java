/*
 * Part of the replacement servers (stand-ins for the app's web services, not the real ones):
 * a minimal JSON reader and writer on plain Java types, since the servers use the JDK only.
 * Objects are Map<String, Object>, arrays List<Object>, numbers Long or Double.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Json {

    private final String texte;
    private int pos;

    private Json(String texte) {
        this.texte = texte;
    }

    public static Object lire(String texte) {
        Json json = new Json(texte);
        Object valeur = json.valeur();
        json.espaces();
        if (json.pos != texte.length()) {
            throw new IllegalArgumentException("JSON: texte en trop a " + json.pos);
        }
        return valeur;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> objet(Object valeur) {
        return (Map<String, Object>) valeur;
    }

    @SuppressWarnings("unchecked")
    public static List<Object> liste(Object valeur) {
        return (List<Object>) valeur;
    }

    private void espaces() {
        while (pos < texte.length() && Character.isWhitespace(texte.charAt(pos))) {
            pos++;
        }
    }

    private IllegalArgumentException erreur() {
        return new IllegalArgumentException("JSON invalide a " + pos);
    }

    private Object valeur() {
        espaces();
        if (pos >= texte.length()) {
            throw erreur();
        }
        char c = texte.charAt(pos);
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            pos++;
            espaces();
            if (texte.charAt(pos) == '}') {
                pos++;
                return map;
            }
            while (true) {
                espaces();
                String cle = chaine();
                espaces();
                attendre(':');
                map.put(cle, valeur());
                espaces();
                if (texte.charAt(pos) == ',') {
                    pos++;
                } else {
                    attendre('}');
                    return map;
                }
            }
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            pos++;
            espaces();
            if (texte.charAt(pos) == ']') {
                pos++;
                return list;
            }
            while (true) {
                list.add(valeur());
                espaces();
                if (texte.charAt(pos) == ',') {
                    pos++;
                } else {
                    attendre(']');
                    return list;
                }
            }
        }
        if (c == '"') {
            return chaine();
        }
        if (texte.startsWith("true", pos)) {
            pos += 4;
            return Boolean.TRUE;
        }
        if (texte.startsWith("false", pos)) {
            pos += 5;
            return Boolean.FALSE;
        }
        if (texte.startsWith("null", pos)) {
            pos += 4;
            return null;
        }
        int debut = pos;
        // The scan also takes a leading '+', which JSON does not allow; Long.valueOf then reads
        // "+5" as 5.
        while (pos < texte.length() && "+-0123456789.eE".indexOf(texte.charAt(pos)) >= 0) {
            pos++;
        }
        String nombre = texte.substring(debut, pos);
        if (nombre.isEmpty()) {
            throw erreur();
        }
        if (nombre.contains(".") || nombre.contains("e") || nombre.contains("E")) {
            return Double.valueOf(nombre);
        }
        // Integers outside the long range throw NumberFormatException here, though the JSON
        // grammar sets no size limit on numbers.
        return Long.valueOf(nombre);
    }

    private void attendre(char c) {
        if (pos >= texte.length() || texte.charAt(pos) != c) {
            throw erreur();
        }
        pos++;
    }

    private String chaine() {
        attendre('"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            char c = texte.charAt(pos++);
            if (c == '"') {
                return sb.toString();
            }
            if (c == '\\') {
                char e = texte.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        sb.append((char) Integer.parseInt(texte.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
    }

    public static String ecrire(Object valeur) {
        StringBuilder sb = new StringBuilder();
        ecrire(valeur, sb);
        return sb.toString();
    }

    private static void ecrire(Object valeur, StringBuilder sb) {
        if (valeur == null) {
            sb.append("null");
        } else if (valeur instanceof Map) {
            sb.append('{');
            Iterator<Map.Entry<String, Object>> it = objet(valeur).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entree = it.next();
                ecrireChaine(entree.getKey(), sb);
                sb.append(':');
                ecrire(entree.getValue(), sb);
                if (it.hasNext()) {
                    sb.append(',');
                }
            }
            sb.append('}');
        } else if (valeur instanceof List) {
            sb.append('[');
            List<Object> list = liste(valeur);
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                ecrire(list.get(i), sb);
            }
            sb.append(']');
        } else if (valeur instanceof Number || valeur instanceof Boolean) {
            // A Double NaN or Infinity is appended as the text NaN or Infinity, which JSON has no
            // form for.
            sb.append(valeur);
        } else {
            ecrireChaine(valeur.toString(), sb);
        }
    }

    private static void ecrireChaine(String s, StringBuilder sb) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }

    /** Builds an object from alternating keys and values, keeping their order. */
    public static Map<String, Object> obj(Object... clesEtValeurs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < clesEtValeurs.length; i += 2) {
            map.put((String) clesEtValeurs[i], clesEtValeurs[i + 1]);
        }
        return map;
    }
}
