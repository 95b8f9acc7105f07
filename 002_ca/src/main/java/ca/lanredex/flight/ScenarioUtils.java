/*
 * Maps a scenario index and a rank to two ids, a package id and a string package id. Indices 0 and
 * 1 ignore the rank. For indices 2 to 11, each index has three ids, chosen by rank. An index
 * outside 0 to 11 returns the value the id was set to first.
 */
package ca.lanredex.flight;

public final class ScenarioUtils {
    // package id of a scenario, by scenario index and pilot rank
    public static int GetPackageId(int index, int rank) {
        // This value comes back for any index outside 0 to 11. It equals the index 2 result for
        // ranks other than 1 and 2.
        int id = 3342438;

        switch (index) {
        case 0:
            id = 3211362;
            break;
        case 1:
            id = 3276900;
            break;
        case 2:
            // For every index from 2 to 11, rank 2 and rank 1 are tested explicitly, and any other
            // rank falls to the third id. The ids rise with rank: for index 2, 3342438, then
            // 3407976, then 3473514.
            if (rank == 2) {
                id = 3473514;
            } else if (rank == 1) {
                id = 3407976;
            } else {
                id = 3342438;
            }
            break;
        case 3:
            if (rank == 2) {
                id = 3670128;
            } else if (rank == 1) {
                id = 3604590;
            } else {
                id = 3539052;
            }
            break;
        case 4:
            if (rank == 2) {
                id = 3866742;
            } else if (rank == 1) {
                id = 3801204;
            } else {
                id = 3735666;
            }
            break;
        case 5:
            if (rank == 2) {
                id = 4063356;
            } else if (rank == 1) {
                id = 3997818;
            } else {
                id = 3932280;
            }
            break;
        case 6:
            if (rank == 2) {
                id = 4259970;
            } else if (rank == 1) {
                id = 4194432;
            } else {
                id = 4128894;
            }
            break;
        case 7:
            if (rank == 2) {
                id = 4456584;
            } else if (rank == 1) {
                id = 4391046;
            } else {
                id = 4325508;
            }
            break;
        case 8:
            if (rank == 2) {
                id = 4653198;
            } else if (rank == 1) {
                id = 4587660;
            } else {
                id = 4522122;
            }
            break;
        case 9:
            if (rank == 2) {
                id = 4849812;
            } else if (rank == 1) {
                id = 4784274;
            } else {
                id = 4718736;
            }
            break;
        case 10:
            if (rank == 2) {
                id = 5046426;
            } else if (rank == 1) {
                id = 4980888;
            } else {
                id = 4915350;
            }
            break;
        case 11:
            if (rank == 2) {
                id = 5243040;
            } else if (rank == 1) {
                id = 5177502;
            } else {
                id = 5111964;
            }
            break;
        }
        return id;
    }

    // string package id of a scenario, by scenario index and pilot rank
    public static int GetStringPackageId(int index, int rank) {
        // An index outside 0 to 11 returns this initial value, while every case in the switch
        // returns a negative id.
        int id = 3342438;
        switch (index) {
        case 0:
            id = -2141487005;
            break;
        case 1:
            id = -2141290395;
            break;
        case 2:
            // As in GetPackageId, rank 2 and rank 1 are tested first and any other rank takes the
            // last branch, with ids rising from the other ranks to rank 1 to rank 2.
            if (rank == 2) {
                id = -2140700565;
            } else if (rank == 1) {
                id = -2140897175;
            } else {
                id = -2141093785;
            }
            break;
        case 3:
            if (rank == 2) {
                id = -2140110735;
            } else if (rank == 1) {
                id = -2140307345;
            } else {
                id = -2140503955;
            }
            break;
        case 4:
            if (rank == 2) {
                id = -2139520905;
            } else if (rank == 1) {
                id = -2139717515;
            } else {
                id = -2139914125;
            }
            break;
        case 5:
            if (rank == 2) {
                id = -2138931075;
            } else if (rank == 1) {
                id = -2139127685;
            } else {
                id = -2139324295;
            }
            break;
        case 6:
            if (rank == 2) {
                id = -2138341245;
            } else if (rank == 1) {
                id = -2138537855;
            } else {
                id = -2138734465;
            }
            break;
        case 7:
            if (rank == 2) {
                id = -2137751415;
            } else if (rank == 1) {
                id = -2137948025;
            } else {
                id = -2138144635;
            }
            break;
        case 8:
            // Index 8 tests rank 0 first instead of rank 2. Ranks 0, 1 and 2 still get ids that
            // rise in the same order, but any rank other than 0 or 1 gets the highest id, where
            // other indices give such ranks the lowest.
            if (rank == 0) {
                id = -2137554805;
            } else if (rank == 1) {
                id = -2137358195;
            } else {
                id = -2137161585;
            }
            break;
        case 9:
            if (rank == 2) {
                id = -2136571755;
            } else if (rank == 1) {
                id = -2136768365;
            } else {
                id = -2136964975;
            }
            break;
        case 10:
            if (rank == 2) {
                id = -2135981925;
            } else if (rank == 1) {
                id = -2136178535;
            } else {
                id = -2136375145;
            }
            break;
        case 11:
            if (rank == 2) {
                id = -2135392095;
            } else if (rank == 1) {
                id = -2135588705;
            } else {
                id = -2135785315;
            }
            break;
        }
        return id;
    };
}
