package br.gov.norvara.servlet.timer;

import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Singleton that schedules each TarefaProgramavel on a daemon Timer shared by all tasks of the
 * same concrete class, and keeps an id-to-task map of pending tasks.
 */
public class ProgramadorTarefas {

    private static final Log log = LogFactory.getLog(ProgramadorTarefas.class);

    /**
     * Flag para indicar se o ProgramadorTarefas pode ou não agendar tarefas.
     * Basicamente, após ele ser encerrado (método encerrarProgramador),
     * ele não pode mais agendar tarefas.
     */
    private boolean estadoExecucao = true;

    private static volatile ProgramadorTarefas instanceProgramadorTarefas = null;

    /**
     * Mantem o conjunto de tarefas agendadas para execução futura.
     */
    private static Map<String, TarefaProgramavel> tarefasProgramadas = null;

    /**
     * Mantem um conjunto de TimerS Agrupados por implementação de TarefaProgramavel.
     * Ou seja, existe 1 Timer para uma tarefa do tipo <code>TAR A</code>, outro Timer
     * para uma tarefa do tipo <code>TAR B</code> e mais um Timer para uma tarefa do tipo <code>TAR C</code>.
     * Dessa forma, todas as tarefas do tipo <code>TAR A</code> estarão sendo executadas por uma thread
     * independente da thread que executa as tarefas do tipo <code>TAR B</code>, enquanto essas estarão sendo
     * executadas por uma thread independente da que executa <code>TAR C</code>.
     */
    private static Map<String, Timer> poolTimers = null;

    private ProgramadorTarefas() {

        if (estadoExecucao) {

            if (tarefasProgramadas == null) {
                tarefasProgramadas = new ConcurrentHashMap<String, TarefaProgramavel>();
            }

            if (poolTimers == null) {
                poolTimers = new ConcurrentHashMap<String, Timer>();
            }

        }

    }

    public static ProgramadorTarefas getInstance() {

        // Lazy creation with a double check; the field is volatile, so no thread sees a partly
        // built instance.
        if (instanceProgramadorTarefas == null) {
            synchronized (ProgramadorTarefas.class) {
                if (instanceProgramadorTarefas == null) {
                    instanceProgramadorTarefas = new ProgramadorTarefas();
                }
            }
        }

        return instanceProgramadorTarefas;

    }

    public void agendar(final TarefaProgramavel tarefaProgramavel) {

        if (estadoExecucao) {

            agendar_Interno(tarefaProgramavel, tarefaProgramavel.getTempoEsperaParaPrimeiraExecucao());

        } else {
            log.warn("A tarefa '" + tarefaProgramavel.getId() + "' não foi agendada porque o ProgramadorTarefas está sendo ENCERRADO.");
        }

    }

    public void reagendarTarefa(final TarefaProgramavel tarefaProgramavel) {

        if (estadoExecucao) {

            try {

                TarefaProgramavel tarefaParaReagendar = tarefaProgramavel;

                // Se a tarefa informada não tiver sido utilizada (não teve execução marcada) ela pode ser utilizada,
                // caso contrário ela não pode ser utilizada
                boolean podeReagendar = true;
                // A TimerTask can be scheduled only once, so a task that has run, been cancelled
                // or is still scheduled is cancelled and replaced by a new instance from
                // TarefaReprogramavel.
                if (!tarefaParaReagendar.isEstadoVirgem() || tarefaParaReagendar.isEstadoAgendado()) {

                    // Como já foi utilizada ou está agendada, a tarefa recebida é cancelada
                    cancelarTarefa(tarefaParaReagendar);

                    // A tarefa é obtida a partir de uma nova instancia da classe concreta que implementa a TarefaProgramavel
                    if (tarefaParaReagendar instanceof TarefaReprogramavel) {
                        tarefaParaReagendar = ((TarefaReprogramavel) tarefaParaReagendar).getNovaInstancia();
                    } else {
                        log.error("ERRO: a tarefa " + tarefaParaReagendar.getId() + " não é uma instância da classe TarefaReprogramavel.");
                        podeReagendar = false;
                    }
                }

                if (podeReagendar) {
                    // The delay for rescheduling comes from the instance actually scheduled, which
                    // may be the new one rather than the argument.
                    agendar_Interno(tarefaParaReagendar, tarefaParaReagendar.getTempoEsperaParaInicioExecucao());
                }

            } catch (Exception e) {
                log.error("Erro: " + e.getMessage());
            }

        } else {
            log.warn("A tarefa '" + tarefaProgramavel.getId() + "' não foi reagendada porque o ProgramadorTarefas está sendo ENCERRADO.");
        }

    }

    public void reagendarTarefa(final String tarefaProgramavelId) {

        if (estadoExecucao) {

            try {

                // Only tasks still present in the map can be rescheduled by id; unknown ids are
                // logged, not thrown.
                TarefaProgramavel tarefaParaReagendar = tarefasProgramadas.get(tarefaProgramavelId);

                if (tarefaParaReagendar != null) {
                    reagendarTarefa(tarefaParaReagendar);
                } else {
                    log.error("Erro: A tarefa '" + tarefaProgramavelId + "' não foi encontrada na lista de tarefas programadas.");
                }

            } catch (Exception e) {
                log.error("Erro: " + e.getMessage());
            }

        } else {
            log.warn("A tarefa '" + tarefaProgramavelId + "' não foi reagendada porque o ProgramadorTarefas está sendo ENCERRADO.");
        }

    }

    private void agendar_Interno(final TarefaProgramavel tarefaProgramavel, final long proximaExecucaoEmMilisegundos) {

        try {

            // A task already marked as scheduled is rejected with a log entry; the mark is set
            // before scheduling and is never cleared. If schedule throws, the task leaves the map.
            if (!tarefaProgramavel.isEstadoAgendado()) {

                tarefaProgramavel.setEstadoAgendado();

                // Map entries are keyed by getId, so a second task with the same id replaces the
                // first in the map, though both stay on their timers.
                tarefasProgramadas.put(tarefaProgramavel.getId(), tarefaProgramavel);

                // The extra 500 ms is added to every delay, so a delay of 0 still fires about half
                // a second later. Timer.schedule throws if the task was already scheduled or
                // cancelled, or the Timer was cancelled; that is why a used task needs a fresh
                // instance.
                getTimer(tarefaProgramavel).schedule(tarefaProgramavel, proximaExecucaoEmMilisegundos + 500l);

            } else {
                log.error("A tarefa do tipo " + tarefaProgramavel.getClass().getName() + " identificada por " + tarefaProgramavel.getId() + " já está agendada.");
            }

        } catch (Exception e) {
            log.error("Erro: " + e.getMessage());
            // A tarefa que não foi agendada não fica na lista de tarefas programadas
            tarefasProgramadas.remove(tarefaProgramavel.getId(), tarefaProgramavel);
        }

    }

    private Timer getTimer(final TarefaProgramavel tarefaProgramavel) {

        String nomeImplementacaoTarefaProgramavel = tarefaProgramavel.getClass().getName();

        Timer timerParaTarefaProgramavel = poolTimers.get(nomeImplementacaoTarefaProgramavel);

        if (timerParaTarefaProgramavel == null) {

            // Double-checked under a lock on the map so that two threads asking for the same class
            // create only one Timer and thread.
            synchronized (poolTimers) {

                timerParaTarefaProgramavel = poolTimers.get(nomeImplementacaoTarefaProgramavel);

                if (timerParaTarefaProgramavel == null) {

                    // Daemon timer, so its thread does not keep the JVM alive on shutdown.
                    timerParaTarefaProgramavel = new Timer("ProgramadorTarefasPara" + nomeImplementacaoTarefaProgramavel, true);

                    poolTimers.put(nomeImplementacaoTarefaProgramavel, timerParaTarefaProgramavel);

                }
            }

        }

        return timerParaTarefaProgramavel;

    }

    /**
     * Returns null for an unknown id or after shutdown has started.
     */
    public TarefaProgramavel getTarefaAgendada(final String idTarefa) {
        TarefaProgramavel retorno = null;
        if (estadoExecucao) {
            retorno = tarefasProgramadas.get(idTarefa);
        } else {
            log.warn("A tarefa '" + idTarefa + "' não está agendada porque o ProgramadorTarefas está sendo ENCERRADO.");
        }

        return retorno;
    }

    public boolean estaAgendada(final String idTarefa) {
        boolean retorno = false;

        if (estadoExecucao) {
            retorno = getTarefaAgendada(idTarefa) != null;
        } else {
            log.warn("A tarefa '" + idTarefa + "' não está agendada porque o ProgramadorTarefas está sendo ENCERRADO.");
        }

        return retorno;
    }

    /**
     * Encerra o processamento do ProgramadorTarefas, cancelando todas as tarefas
     * agendadas.
     */
    public void encerrarProgramador() {

        // Depois de iniciado o encerramento do ProgramadorTarefas, ele não poderá ser
        // mais utilizado para agendar novas tarefas, somente para
        // cancelar as tarefas agendadas
        estadoExecucao = false;

        try {

            if (tarefasProgramadas != null) {

                // ConcurrentHashMap iteration tolerates cancelarTarefa removing entries during the
                // loop.
                for (TarefaProgramavel tarefa : tarefasProgramadas.values()) {
                    // Processa o cancelamento da tarefa
                    cancelarTarefa(tarefa);
                }

            }

        } finally {
            // Timers are cancelled even if cancelling a task throws; after this, any further
            // schedule on them fails.
            if (poolTimers != null) {
                for (Timer timerPorTarefa : poolTimers.values()) {
                    timerPorTarefa.cancel();
                }
            }
        }
    }

    /**
     * Cancellation happens first, and the id is removed from the map in a finally block. An
     * exception from the task's cancel hook is only logged, so it does not end the Timer's thread
     * when the task cancels itself after running.
     */
    void cancelarTarefa(final TarefaProgramavel tarefaProgramavel) {

        try {
            tarefaProgramavel.cancelar();
        } catch (RuntimeException e) {
            log.error("Erro ao cancelar a tarefa '" + tarefaProgramavel.getId() + "': " + e.getMessage());
        } finally {

            if (tarefasProgramadas != null) {
                // Exclui da lista de tarefas programadas
                tarefasProgramadas.remove(tarefaProgramavel.getId());
            }
        }

    }

}
