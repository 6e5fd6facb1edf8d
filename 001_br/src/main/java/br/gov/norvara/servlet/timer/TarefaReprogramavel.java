package br.gov.norvara.servlet.timer;

/**
 * <b>Interface que deve ser implementada pela classe de tarefa que será reagendada pelo
 * ProgramadorTarefas.</b>
 *
 * No reagendamento de uma tarefa já utilizada, o ProgramadorTarefas agenda a nova instância
 * obtida por <i>getNovaInstancia</i>.
 */
public interface TarefaReprogramavel {

    /**
     * Must return a fresh, unscheduled instance, because a TimerTask cannot be scheduled twice.
     */
    TarefaProgramavel getNovaInstancia();

}
