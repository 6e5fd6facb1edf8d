/*
 * Tests of the JVM-wide task scheduler with a counting task: one run after a wait, repeated runs
 * through new instances, start at a time of day, cancellation and shutdown. All tests share one
 * scheduler instance, so each uses its own task id and the name order fixed by the runner keeps
 * shutdown last. Latches let a test wait for executions or prove that none happened within a
 * timeout.
 */
package br.gov.norvara.servlet.timer;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.LocalTime;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * O ProgramadorTarefas é único na JVM e não agenda mais depois de encerrado: o teste do
 * encerramento, "z...", é o último.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgramadorTarefasTest {

	/**
	 * Shared by every test, so state left by one test is visible to the ones after it.
	 */
	private static final ProgramadorTarefas PROGRAMADOR = ProgramadorTarefas.getInstance();

	/**
	 * Conta as execuções e os cancelamentos; pede para executar de novo enquanto houver repetições.
	 */
	static class Tarefa extends TarefaProgramavel implements TarefaReprogramavel {
		final String id;
		/**
		 * Remaining re-runs: executar asks for another run while the value before decrementing is
		 * above zero, so n gives n + 1 executions.
		 */
		final AtomicInteger repeticoes;
		/**
		 * Counted down once per execution and passed on to new instances, so all runs of one task
		 * count down the same latch.
		 */
		final CountDownLatch execucoes;
		/**
		 * Counts the cancellation hook on this instance only; each new instance starts its own
		 * counter at zero.
		 */
		final AtomicInteger cancelamentos = new AtomicInteger();

		Tarefa(String id, int repeticoes, CountDownLatch execucoes) {
			this.id = id;
			this.repeticoes = new AtomicInteger(repeticoes);
			this.execucoes = execucoes;
		}

		public String getId() {
			return id;
		}

		protected void executar() {
			execucoes.countDown();
			// With 2 repetitions the successive runs see 2, 1 and 0, asking to be rescheduled
			// after the first two only.
			setReagendarAposExecucao(repeticoes.getAndDecrement() > 0);
		}

		protected void executarAposCancelarAgendamento() {
			cancelamentos.incrementAndGet();
		}

		public TarefaProgramavel getNovaInstancia() {
			// Carries over the remaining repetitions, already decremented by the run that asked
			// for this instance.
			return new Tarefa(id, repeticoes.get(), execucoes);
		}
	}

	/**
	 * Lança exceção no tratamento do cancelamento, que ocorre ao fim de cada execução.
	 */
	static class TarefaQueFalhaAoCancelar extends Tarefa {
		TarefaQueFalhaAoCancelar(String id, CountDownLatch execucoes) {
			// Zero repetitions: a single execution, then the cancellation hook throws.
			super(id, 0, execucoes);
		}

		protected void executarAposCancelarAgendamento() {
			throw new IllegalStateException("falha ao cancelar " + id);
		}
	}

	@Test
	public void agendarDepoisDeUmaFalhaExecutaOuNaoFicaAgendada() throws Exception {
		CountDownLatch primeira = new CountDownLatch(1);
		// The second task must still run after the first one's cancellation hook threw, so that
		// failure does not stop the scheduler.
		PROGRAMADOR.agendar(new TarefaQueFalhaAoCancelar("falha1", primeira));
		assertTrue(primeira.await(5, TimeUnit.SECONDS));
		CountDownLatch segunda = new CountDownLatch(1);
		PROGRAMADOR.agendar(new TarefaQueFalhaAoCancelar("falha2", segunda));
		assertTrue(segunda.await(5, TimeUnit.SECONDS));

		// Cancelled before scheduling, the task must not stay registered; its null latch would
		// fail only if it ran.
		Tarefa cancelada = new Tarefa("canceladaAntes", 0, null);
		cancelada.cancelar();
		PROGRAMADOR.agendar(cancelada);
		assertFalse(PROGRAMADOR.estaAgendada("canceladaAntes"));
	}

	@Test
	public void agendarExecutaUmaVezAposAEspera() throws Exception {
		// The latch expects 2 runs but only one happens, so the await times out and one count
		// remains.
		CountDownLatch execucoes = new CountDownLatch(2);
		Tarefa tarefa = new Tarefa("uma", 0, execucoes);
		tarefa.setTempoEsperaParaInicioExecucao(100);
		PROGRAMADOR.agendar(tarefa);
		assertTrue(PROGRAMADOR.estaAgendada("uma"));
		assertFalse(execucoes.await(1500, TimeUnit.MILLISECONDS));
		assertEquals(1, execucoes.getCount());
		// After its single run the task is no longer listed as scheduled.
		assertFalse(PROGRAMADOR.estaAgendada("uma"));
		// Scheduling the same, already finished instance again registers nothing.
		PROGRAMADOR.agendar(tarefa);
		assertNull(PROGRAMADOR.getTarefaAgendada("uma"));
	}

	@Test
	public void tarefaQuePedeParaExecutarDeNovoExecutaComoNovaInstancia() throws Exception {
		// 2 repetitions give 3 executions; the first instance runs its cancellation hook once, and
		// later runs happen on new instances with their own counters.
		CountDownLatch execucoes = new CountDownLatch(3);
		Tarefa tarefa = new Tarefa("repetida", 2, execucoes);
		PROGRAMADOR.agendar(tarefa);
		assertTrue(execucoes.await(5, TimeUnit.SECONDS));
		assertEquals(1, tarefa.cancelamentos.get());
		// Rescheduling an unknown id must not throw.
		PROGRAMADOR.reagendarTarefa("desconhecida");
	}

	@Test
	public void setHorarioInicioDaExecucaoEsperaAteHojeOuAmanha() {
		Tarefa tarefa = new Tarefa("horario", 0, null);
		// An hour ahead waits about 3,600,000 ms, within one second; an hour behind rolls over to
		// the next day, 23 hours ahead.
		tarefa.setHorarioInicioDaExecucao(LocalTime.now().plusHours(1));
		assertEquals(3600000, tarefa.getTempoEsperaParaInicioExecucao(), 1000);
		tarefa.setHorarioInicioDaExecucao(LocalTime.now().minusHours(1));
		assertEquals(23 * 3600000, tarefa.getTempoEsperaParaPrimeiraExecucao(), 1000);
	}

	@Test
	public void cancelarExecutaOTratamentoDoCancelamentoUmaVez() throws Exception {
		CountDownLatch execucoes = new CountDownLatch(1);
		Tarefa tarefa = new Tarefa("cancelada", 0, execucoes);
		// Cancelled during the 300 ms wait: the hook runs once despite two calls, and the task
		// never executes.
		tarefa.setTempoEsperaParaInicioExecucao(300);
		PROGRAMADOR.agendar(tarefa);
		tarefa.cancelar();
		tarefa.cancelar();
		assertEquals(1, tarefa.cancelamentos.get());
		assertFalse(execucoes.await(1500, TimeUnit.MILLISECONDS));
	}

	@Test
	public void zEncerrarProgramadorCancelaTodasENaoAgendaMais() throws Exception {
		Tarefa agendada = new Tarefa("agendada", 0, new CountDownLatch(1));
		// A one-minute wait keeps the task pending, so shutdown has a scheduled task to cancel.
		agendada.setTempoEsperaParaInicioExecucao(60000);
		PROGRAMADOR.agendar(agendada);
		PROGRAMADOR.encerrarProgramador();
		assertEquals(1, agendada.cancelamentos.get());
		CountDownLatch execucoes = new CountDownLatch(1);
		// After shutdown a new task is not run within 1.5 seconds.
		PROGRAMADOR.agendar(new Tarefa("depois", 0, execucoes));
		assertFalse(execucoes.await(1500, TimeUnit.MILLISECONDS));
	}
}
