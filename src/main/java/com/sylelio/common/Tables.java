/*
 * Defines public string constants holding database table names, so code that builds queries can
 * refer to each table through one named field instead of repeating the literal text.
 */
package com.sylelio.common;

public class Tables {

    public static final String DATA_SERVERS_TABLE = "data_servers";
    public static final String ENROLLMENT_TABLE = "enrollment_info";
    public static final String OLD_PASSWORDS = "old_passwords";
    public static final String REPORT_GROUP_ASSIGNMENTS_TABLE = "report_group_assignments";
    public static final String REPORT_GROUPS_TABLE = "report_groups";
    public static final String REPORTS_TABLE = "reports";
    public static final String SEARCH_LIMITS_TABLE = "search_limits";
    public static final String SECURITY_LEVEL_TABLE = "securitylevel";
    public static final String USER_ENROLL_TEMPLATES_TABLE = "user_enroll_templates";
    public static final String USER_GROUPS_TABLE = "user_groups";
    public static final String USERS_TABLE = "users";
    public static final String WEB_SERVERS_TABLE = "web_servers";
    public static final String USER_GROUPS_SEARCH_INDEXES = "user_groups_search_indexes";
}
