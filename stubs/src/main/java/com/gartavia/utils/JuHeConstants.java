// Stand-in for the aggregation host's game data kinds.
package com.gartavia.utils;

public class JuHeConstants {
    public static final String JUHE_DATA_CREATE_ROLE = "createRole";
    public static final String JUHE_DATA_ROLE_LEVELUP = "roleLevelUp";
    public static final String JUHE_DATA_ROLE_LOGIN = "roleLogin";
}
