/*
 * Empty type with no fields, so a reply read into it keeps no data.
 */
package pk.gob.almerel.mss.Services.JsonEntities;

public class CaseSubmitResponse {
}
