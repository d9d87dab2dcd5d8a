package kd.bos.algo;

import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in of the platform's data set row: its values by column name, ignoring case. */
public class Row extends DynamicObject {
}
