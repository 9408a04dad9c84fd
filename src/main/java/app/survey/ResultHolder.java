/*
 * Pairs a UserSession with a list of saved assets, the list stored as an untyped value.
 */
package app.survey;

import java.util.List;

public final class ResultHolder {
    public final UserSession key;
    public final Object value;

    public ResultHolder(UserSession userSession, List savedAssets) {
        this.key = userSession;
        this.value = savedAssets;
    }
}
