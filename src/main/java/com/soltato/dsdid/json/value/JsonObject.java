/*
 * Maps an object's fields to and from JSON by reflection, as the base for the library's
 * JSON-backed types. Both serialize and deserialize work on the list from
 * gatherSerializableMembers, which reads every field whose current value is a JsonSerializable,
 * starting with the class just below JsonObject and ending with the runtime class. deserialize
 * takes either a JSON string, parsed into a map by JsonUtils, or a map that is already parsed, and
 * passes each member the value stored under its key. serialize joins the members' own output
 * between braces, using the formatter held by the superclass. A field that is null when either
 * call runs is not found, so subclasses must create their member objects first.
 */
package com.soltato.dsdid.json.value;

import com.github.jsonldjava.utils.JsonUtils;
import com.soltato.dsdid.json.JsonMemberBase;
import com.soltato.dsdid.json.JsonSerializable;
import com.soltato.dsdid.json.defaults.JsonDefaults;
import com.soltato.dsdid.json.format.JsonFormatter;
import com.fasterxml.jackson.core.JsonParseException;

import java.io.IOException;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 객체를 JsonObject 객체로 저장하기 위해 JsonObject class를 정의하였다.
 *
 */
public abstract class JsonObject extends JsonSerializable {

    //Json 출력 방식 (compact 여부)
    private boolean compactJsonWithContext = JsonDefaults.isCompactDefault();
    /**
     * The reference is copied from the superclass field when the instance is built, so reassigning
     * super.fmt later does not change the formatter used here.
     */
    private JsonFormatter fmt = super.fmt;

    /**
     *
     * Deserialize을 담당한다.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void deserialize(Object obj) throws JsonParseException, IOException, InstantiationException, IllegalAccessException {
        Map<String, Object> op = null;

        // A string is parsed here; any other input must already be a Map of key to value, or the
        // cast below throws ClassCastException.
        if (obj instanceof String == true) {
            op = (Map<String, Object>) JsonUtils.fromString((String) obj);

            Object o = op.get("@context");

            if (o instanceof String) {
                List<String> toCheck = new ArrayList<String>();
                toCheck.add((String) o);
            }
        } else {
            op = (Map<String, Object>) obj;
        }

        // Members come in hierarchy order, so superclass fields are filled before subclass fields.
        ArrayList<JsonSerializable> sp = this.gatherSerializableMembers();

        for (int i = 0; i < sp.size(); i++) {
            JsonSerializable so = sp.get(i);
            // Every gathered member must also be a JsonMemberBase, because its key is read through
            // that type.
            String key = ((JsonMemberBase) so).key();
            Object op_valObj = op.get(key);

            // 정확한 key가 없으면 해당 key로 끝나는 (접두어가 붙은) key를 찾는다.
            if (op_valObj == null) {
                // Takes the first key, in the map's iteration order, at which the first occurrence
                // of the member key ends the string. For example, member key "name" matches
                // "schema:name", because indexOf gives 7 and 7 + 4 equals the length of 11.
                Iterator<String> itrKey = op.keySet().iterator();
                while (itrKey.hasNext()) {
                    String currKey = itrKey.next();
                    int pos = currKey.indexOf(key);
                    if (pos >= 0) {
                        if (currKey.length() == (pos + key.length())) {
                            op_valObj = op.get(currKey);
                            break;
                        }
                    }
                }
            }

            // A key that is absent, or that maps to JSON null, leaves the member's current value
            // as it is.
            if (op_valObj == null) {
                continue;
            }

            so.deserialize(op_valObj);
        }
    }

    /**
     * 클래스 계층의 멤버변수 중 JsonSerializable 값을 상위 클래스부터 수집한다.
     *
     */
    protected ArrayList<JsonSerializable> gatherSerializableMembers() {
        Class<?> class_hier = this.getClass();

        ArrayList<Class<?>> toProcess = new ArrayList<Class<?>>();
        // Climbs from the runtime class up to JsonObject but not including it, which works because
        // this abstract class is always reached through a subclass.
        for (; class_hier != JsonObject.class; class_hier = class_hier.getSuperclass()) {
            toProcess.add(class_hier);
        }

        ArrayList<JsonSerializable> ret = new ArrayList<JsonSerializable>();
        Field[] fields;

        // Walks the list backwards so that the fields of the top class come first, then the fields
        // of each subclass below it.
        for (int i = toProcess.size() - 1; i >= 0; i--) {
            fields = toProcess.get(i).getDeclaredFields();
            // Lets private fields be read; without this, get would throw IllegalAccessException
            // for them.
            AccessibleObject.setAccessible(fields, true);
            for (int j = 0; j < fields.length; j++) {
                try {
                    // Fields holding null or a non-JsonSerializable value are skipped, and static
                    // fields of that type are collected as well.
                    if (fields[j].get(this) instanceof JsonSerializable) {
                        ret.add((JsonSerializable) fields[j].get(this));
                    }
                } catch (IllegalArgumentException e) {
                    // A field that cannot be read is printed and skipped, so gathering goes on
                    // with the remaining fields.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    public boolean jsonCompact() {
        return compactJsonWithContext;
    }

    /**
     *
     * Serialize을 담당한다.
     */
    @Override
    public String serialize() {
        ArrayList<JsonSerializable> members = gatherSerializableMembers();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < members.size(); i++) {
            JsonSerializable js = members.get(i);

            if (js == null) {
                continue;
            }

            // The brace is opened by the first non-null member even if its output is empty or null.
            // Later members with empty output are left out together with their comma, and no comma
            // follows a first member that wrote nothing.
            if (sb.length() == 0) {
                sb.append('{').append(fmt.newline());
                String first = js.serialize();
                if (first != null) {
                    sb.append(fmt.indent(first));
                }
            } else {
                //값이 있는 멤버만 추가한다.
                String mem = js.serialize();
                if (mem != null && mem.length() > 0) {
                    // The threshold is "{" plus one newline, so a comma is written only once
                    // member text follows the opening. With "\n" as the newline, a length of 2
                    // means nothing has been written yet.
                    if (sb.length() > 1 + fmt.newline().length())
                        sb.append(fmt.commaNewline());
                    sb.append(fmt.indent(mem));
                }
            }
        }

        return sb.append(fmt.newline()).append('}').toString();
    }

    public void setJsonCompact(boolean compressedSyntax) {
        this.compactJsonWithContext = compressedSyntax;
    }
}
