// Stand-in for the pipeline host: field paths. "/name" is a map entry, "[0]" a list element and
// "" the root; a name holding / [ ' " \ or white space is written quoted: /'a b', with \ escaping.
package com.evsarex.pipeline.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class FieldPath {
  private static final Pattern NEEDS_QUOTES = Pattern.compile("[/\\['\"\\\\\\s]");

  private FieldPath() {
  }

  /** The segments of a path: a String for a map key, an Integer for a list index. */
  static List<Object> parse(String path) {
    List<Object> segments = new ArrayList<>();
    int i = 0;
    while (i < path.length()) {
      char c = path.charAt(i++);
      if (c == '[') {
        int end = path.indexOf(']', i);
        if (end < 0) {
          throw invalid(path);
        }
        segments.add(Integer.parseInt(path.substring(i, end)));
        i = end + 1;
      } else if (c == '/') {
        StringBuilder name = new StringBuilder();
        if (i < path.length() && (path.charAt(i) == '\'' || path.charAt(i) == '"')) {
          char quote = path.charAt(i++);
          while (true) {
            if (i >= path.length()) {
              throw invalid(path);
            }
            char ch = path.charAt(i++);
            if (ch == quote) {
              break;
            }
            name.append(ch == '\\' && i < path.length() ? path.charAt(i++) : ch);
          }
        } else {
          while (i < path.length() && path.charAt(i) != '/' && path.charAt(i) != '[') {
            name.append(path.charAt(i++));
          }
        }
        segments.add(name.toString());
      } else {
        throw invalid(path);
      }
    }
    return segments;
  }

  static String child(String parentPath, String name) {
    return parentPath + "/" + (NEEDS_QUOTES.matcher(name).find()
        ? "'" + name.replace("\\", "\\\\").replace("'", "\\'") + "'"
        : name);
  }

  /** The name of the field at the path: its map key, or for a list element the list's name. */
  public static String name(String path) {
    List<Object> segments = parse(path);
    for (int i = segments.size() - 1; i >= 0; i--) {
      if (segments.get(i) instanceof String name) {
        return name;
      }
    }
    return "";
  }

  private static IllegalArgumentException invalid(String path) {
    return new IllegalArgumentException("Invalid field path: " + path);
  }
}
