// Stand-in for the litesuits Toastor type (only named by tech.telvelia.stonesdk).
package com.litesuits.common.assist;

public class Toastor {
}
