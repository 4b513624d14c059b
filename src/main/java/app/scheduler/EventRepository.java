/*
 * Keeps tournament sessions that are still active, keyed by id, and a list of completed
 * tournaments, and loads both from one protobuf message. addOrUpdate creates or refreshes
 * sessions, markCompleted moves a tournament from the active map to the completed list, and the
 * status queries return sorted snapshots of the active map. The notify methods pass a tournament
 * to each listener in the list, in list order.
 */
package app.scheduler;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.AdvancedOptions;
import app.codec.MessageCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class EventRepository implements MessageCodec<AdvancedOptions.Label2> {
   private HashMap<Long, TournamentSession> jobsById = new HashMap();
   private ArrayList<Tournament> completedTasks = new ArrayList();
   /**
    * Not touched by clear or readFrom, so listeners survive a reload.
    */
   private List<TournamentListener> listeners = new LinkedList();

   private List<TournamentSession> listByStatus(TournamentStatus status) {
      // A fresh list on each call, so sorting it leaves the map untouched.
      List<TournamentSession> filtered = new LinkedList();
      Iterator iterator = this.jobsById.values().iterator();

      while (iterator.hasNext()) {
         TournamentSession session = (TournamentSession) iterator.next();
         if (session.getStatus() == status) {
            filtered.add(session);
         }
      }

      // Ordered by task time, ties broken by tournament id
      filtered.sort((o1, o2) -> {
         long start = o1.getTaskTime();
         long end = o2.getTaskTime();
         if (start > end) {
            return 1;
         } else if (start < end) {
            return -1;
         } else {
            // e.g. (time 200, id 9), (100, 4), (200, 3) sort to (100, 4), (200, 3), (200, 9).
            return Long.compare(o1.getTournamentId(), o2.getTournamentId());
         }
      });
      return filtered;
   }

   void notifyAdded(Tournament tournament) {
      for (TournamentListener listener : listeners) {
         listener.onCreated(tournament);
      }
   }

   void notifyRemoved(Tournament tournament) {
      for (TournamentListener listener : listeners) {
         listener.onRemoved(tournament);
      }
   }

   @Override
   public AdvancedOptions.Label2 parseFrom(byte[] array) throws InvalidProtocolBufferException {
      return AdvancedOptions.Label2.parseFrom(array);
   }

   public void clear() {
      jobsById.clear();
      completedTasks.clear();
   }

   public void addOrUpdate(Tournament tournament) {
      // An existing session is refreshed in place, so references held elsewhere stay current.
      if (!jobsById.containsKey(tournament.getId())) {
         jobsById.put(tournament.getId(), new TournamentSession(tournament));
      } else {
         jobsById.get(tournament.getId()).initFrom(tournament);
      }
   }

   public void markCompleted(Tournament task) {
      // Removing an unknown id does nothing, but the task is appended anyway, with no duplicate
      // check.
      jobsById.remove(task.getId());
      completedTasks.add(task);
   }

   @Override
   public void readFrom(AdvancedOptions.Label2 list) {
      // Clearing first makes the message the only source of sessions and completed tournaments.
      clear();
      for (AdvancedOptions.TournamentSessionMessage entry : list.getEntriesList()) {
         jobsById.put(entry.getTournamentId(), TournamentSession.fromProto(entry));
      }

      for (AdvancedOptions.TournamentMessage completed : list.getCompletedList()) {
         completedTasks.add(Tournament.fromProto(completed));
      }
   }

   public List<TournamentSession> getInProgress() {
      return listByStatus(TournamentStatus.IN_PROGRESS);
   }

   /**
    * Linear scan; returns the first match, or null.
    */
   public Tournament findCompleted(long id) {
      for (int i = 0; i < completedTasks.size(); ++i) {
         Tournament task = completedTasks.get(i);
         if (task.getId() == id) {
            return task;
         }
      }

      return null;
   }

   public List<Tournament> getCompleted() {
      // Sorts the stored list in place, latest end time first, and returns that same list, so
      // callers' changes reach the repository.
      Collections.sort(completedTasks, (o1, o2) -> Long.compare(o2.getEndTime(), o1.getEndTime()));
      return completedTasks;
   }

   /**
    * Every active session, in no particular order; a new list on every call.
    */
   public List<TournamentSession> getSessions() {
      return new ArrayList<TournamentSession>(jobsById.values());
   }

   public List<TournamentSession> getScheduled() {
      return listByStatus(TournamentStatus.SCHEDULED);
   }

   public TournamentSession getJob(long jobId) {
      // Returns null when no active session has that id.
      return jobsById.get(jobId);
   }

   void notifyUpdated(Tournament job) {
      for (TournamentListener listener : listeners) {
         listener.onUpdated(job);
      }

   }
}
