package app.survey;

import java.util.List;

/**
 * The unit of the current session as the server reports it. state is never null ("activa",
 * "gracia", "vencida", ...); maxAssets is null when the unit has no limit.
 */
public final class UnitInfo {
    public final String state;
    public final List<String> functions;
    public final Long maxAssets;
    public final long assets;
    public final String name;

    public UnitInfo(String state, List<String> functions, Long maxAssets, long assets, String name) {
        this.state = state;
        this.functions = functions;
        this.maxAssets = maxAssets;
        this.assets = assets;
        this.name = name;
    }
}
