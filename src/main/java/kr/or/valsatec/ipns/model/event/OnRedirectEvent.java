/*
 * Lombok value carrying a redirect URL and a badgeRefreshYN string, compared by both fields.
 */
package kr.or.valsatec.ipns.model.event;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
@AllArgsConstructor
@Data
public class OnRedirectEvent {
    private String redirectUrl;
    private String badgeRefreshYN;

    /**
     * Leaves badgeRefreshYN null.
     */
    public OnRedirectEvent(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
