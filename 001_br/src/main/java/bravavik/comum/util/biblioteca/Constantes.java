/*
 * Holds two public static string names shared across the program.
 */
package bravavik.comum.util.biblioteca;

public class Constantes {

  public static String strCONEXAO = "ConexaoBravavik";
  
  public static String strREMOCAO_FORMBEAN = "remocaoFormbean";

}
