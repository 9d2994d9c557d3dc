package com.obtetro.coloringbynumber.svg;

/**
 * Units an SVG length can carry, named after the CSS units.
 */
public enum Unit
{
   // User units (pixels)
   px,                // Pixels
   // CSS relative values
   em, ex,            // Ems and exes (relative to the element's font)
   // CSS absolute values
   in, cm, mm,        // Inches, centimetres, millimetres
   pt, pc,            // Points, picas
   percent            // Percentage
}
