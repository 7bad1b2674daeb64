/*
 * A JSON object whose to-be-signed form leaves out its proof members. A proof can then be stored
 * inside the object without changing the bytes it signs.
 */
package com.soltato.dsdid.signature;

import com.soltato.dsdid.didprops.proof.ProofContainable;
import com.soltato.dsdid.json.JsonSerializable;
import com.soltato.dsdid.json.format.JsonFormatter;
import com.soltato.dsdid.json.value.JsonObject;

import java.util.ArrayList;

public class SignableObject extends JsonObject {
    private JsonFormatter formatter = new JsonFormatter();

    /**
     * Joins the serialized members into one object text in member order, skipping nulls and any
     * ProofContainable. The first member kept opens the brace even if it serializes empty. Later
     * members are added, each after a comma, only when their text is non-empty.
     */
    public String getToBeSignedJson() {
        ArrayList<JsonSerializable> serializableList = gatherSerializableMembers();

        StringBuilder sb = new StringBuilder();
        String memJson;

        for (int i=0; i<serializableList.size(); i++) {
            JsonSerializable member = serializableList.get(i);

            if (member instanceof ProofContainable || member == null) continue;

            if (sb.length() == 0) {
                sb = sb.append('{');
                sb = sb.append(formatter.newline());
                sb = sb.append(formatter.indent(member.serialize()));
            }
            else {
                memJson = member.serialize();
                if (memJson != null && memJson.length() > 0) {
                    sb = sb.append(formatter.commaNewline());
                    sb = sb.append(formatter.indent(memJson));
                }
            }
        }

        sb = sb.append(formatter.newline());
        sb = sb.append('}');

        return sb.toString();
    }
}
