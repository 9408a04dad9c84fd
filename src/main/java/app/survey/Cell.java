/*
 * Immutable value that identifies a grid cell by zone, south flag, column and row. Equality
 * compares all four fields, and the hash matches it, so cells work as map keys or set members.
 */
package app.survey;


public final class Cell {
  public final int zone;
  public final boolean south;
  public final long column;
  public final long row;

  public Cell(final int zone, final boolean south, final long column, final long row){
    this.zone = zone;
    this.south = south;
    this.column = column;
    this.row = row;
  }

  @Override
  public final boolean equals(final Object other){
    if (this == other) return true;
    if (!(other instanceof Cell)) return false;
    else {
      Cell cell = (Cell)other;
      if (zone != cell.zone) return false;
      else if (south != cell.south) return false;
      else if (column != cell.column) return false;
      else return row == cell.row;
    }
  }

  @Override
  public final int hashCode(){
    // Example: zone 19, south true, column 0, row 0 gives 19, then (19*31+1231)*31 = 56420, then
    // 56420*31 + 0 = 1749020.
    int result = Integer.hashCode(zone);
    result = (result * 31 + Boolean.hashCode(south)) * 31;
    return (Long.hashCode(column) + result) * 31 + Long.hashCode(row);
  }

  @Override
  public final String toString(){
    return "Cell(zone=" + zone + ", south=" + south + ", column=" + column + ", row=" + row + ")";
  }
}
