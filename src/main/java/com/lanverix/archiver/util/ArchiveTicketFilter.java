/*
 * Merges the day paths due for archiving with the stored tickets into one array to process. A path
 * that already has a ticket reuses it unless its status is FAIL, and a path without one gets a
 * fresh NEW ticket. Unmatched tickets follow in key order, whatever their status. Matched entries
 * are removed from the given map. The result is null when nothing remains.
 */
package com.lanverix.archiver.util;

import com.lanverix.archiver.ticket.Ticket;
import com.lanverix.archiver.ticket.TicketManager;

import java.util.TreeMap;
import java.util.Vector;

public class ArchiveTicketFilter {
	
	@SuppressWarnings("unchecked")
	public Ticket[] filterTickets(Vector<String> filesToBeArchived, TreeMap<String, Ticket> allTickets){

		Ticket[] ticketToBeArchived = null;
		
		// filtered the tickets under which files need to be archived
		Vector v_validTickets = new Vector();		
		
		for (int i = 0; i < filesToBeArchived.size(); i++ ){
			
			if (allTickets.containsKey(filesToBeArchived.get(i))){
				Ticket ticketToBeCopied = allTickets.get(filesToBeArchived.get(i));
				
				// skip tickets whose job has failed
 				if (ticketToBeCopied.getStatus() != TicketManager.FAIL){
					v_validTickets.add(ticketToBeCopied);
				}
				// Removed even when skipped, so the leftover loop below cannot add it again.
				allTickets.remove(filesToBeArchived.get(i));
			}else{
				// Only built here; this method does not store it in TicketManager.
				Ticket ticketToAdd = new Ticket(filesToBeArchived.get(i), TicketManager.NEW, 0, TicketManager.getInstance().getCurrentDate());
				v_validTickets.add(ticketToAdd);
			}
		}
		
		// adding the remaining tickets that have no matching file to archive
		if (allTickets.size() > 0){
			for (Object key : allTickets.keySet()){
				Ticket ticketToAdd = allTickets.get(key);
				v_validTickets.add(ticketToAdd);
			}
		}
		
		if (v_validTickets.size() > 0){
			ticketToBeArchived = (Ticket[]) v_validTickets.toArray(new Ticket[v_validTickets.size()]);
		}		
				
		return ticketToBeArchived;
	}

}
