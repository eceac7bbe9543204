// Stand-in for the litesuits DataKeeper type (only named by tech.telvelia.stonesdk).
package com.litesuits.common.data;

public class DataKeeper {
}
